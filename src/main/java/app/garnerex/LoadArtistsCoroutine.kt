/*
 * Returns whatever the browser manager's loadCategories yields to the caller, untyped and
 * unconverted.
 */
package app.garnerex

import kotlinx.coroutines.CoroutineScope

internal class LoadArtistsCoroutine(private val viewModel: GarneRexV2ViewModel) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return viewModel.browserManager.loadCategories()
    }
}
