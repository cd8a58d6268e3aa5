/*
 * Exposes four effect-list loads as suspend extensions on PhotoEditorViewModel, each forwarding
 * straight to its effectsProvider.
 */
package app.photoeditor

suspend fun PhotoEditorViewModel.loadFilters() = effectsProvider.loadFilters()

suspend fun PhotoEditorViewModel.loadMakeups() = effectsProvider.loadMakeups()

suspend fun PhotoEditorViewModel.loadBackdrops() = effectsProvider.loadBackdrops()

suspend fun PhotoEditorViewModel.loadForegrounds() = effectsProvider.loadForegrounds()
