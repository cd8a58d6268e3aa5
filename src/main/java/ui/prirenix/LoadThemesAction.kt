/*
 * Forwards to the manager's applyRecommendedSoundChanges and does nothing else.
 */
package ui.prirenix

private suspend fun PrireNixViewModel.loadThemesAction() {
    prireNixManager.applyRecommendedSoundChanges()
}
