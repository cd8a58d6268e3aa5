/*
 * Relays each action from the event flow into stackState until the flow ends.
 */
package app.garnerex

import kotlinx.coroutines.flow.Flow

class GarneRexLaunchBlock(
    private val events: Flow<GarneRexAction>,
    private val viewModel: GarneRexViewModel
) {
    suspend fun invoke() {
        events.collect { viewModel.stackState.tryEmit(it) }
    }
}
