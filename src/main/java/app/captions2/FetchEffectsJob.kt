/*
 * Feeds the captions process's state into a StateCollector tagged 1.
 */
package app.captions2

internal class FetchEffectsJob(private val viewModel: CaptionsViewModel) {
    suspend fun run() {
        viewModel.captionsProcess.state.collect(StateCollector(viewModel, 1))
    }
}
