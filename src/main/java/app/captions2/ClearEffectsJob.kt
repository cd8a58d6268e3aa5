/*
 * Feeds the captions process's progressFlow into a StateCollector tagged 0.
 */
package app.captions2

internal class ClearEffectsJob(private val viewModel: CaptionsViewModel) {
    suspend fun run() {
        viewModel.captionsProcess.progressFlow.collect(StateCollector(viewModel, 0))
    }
}
