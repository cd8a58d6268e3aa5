/*
 * Feeds the connection manager's connectionState into a StateCollector tagged 2.
 */
package app.captions2

internal class LoadEffectsJob(private val viewModel: CaptionsViewModel) {
    suspend fun run() {
        viewModel.connectionManager.connectionState.collect(StateCollector(viewModel, 2))
    }
}
