package app.captions2

import kotlinx.coroutines.CoroutineScope

/** Run when the captions sheet closes: stops the captions processing of [viewModel] (upload or transcription). */
class StopCaptionsBlock(private val viewModel: CaptionsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.captionsProcess.stopProcessing()
    }
}
