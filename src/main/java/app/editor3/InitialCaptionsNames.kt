package app.editor3

import kotlinx.coroutines.CoroutineScope

/** A saved caption handed to the captions processor when a session opens: its timed text effect. */
typealias TimedCaption = app.effects.model.ObjectEffect

/** The IO step before a session's captions are restored: the previous captions' audio files go. */
class LogClearCaptionsCoroutine(private val viewModel: EditorViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.logClearCaptions()
}

/**
 * The launch block that prepares captions when the editor opens: the processor gets the session's
 * video ranges and its saved captions (the object effects drawn as captions). The continuation slot
 * is unused.
 */
class InitialCaptionsCoroutine(
    continuation: kotlin.coroutines.Continuation<*>?,
    private val viewModel: EditorViewModel,
    private val videoRanges: List<app.track.VideoRecordRange>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.captionsProcess.videoRanges = videoRanges
        val captions = viewModel.objectEffectsLiveData.value.orEmpty()
            .filterIsInstance<app.effects.model.TextEffect>()
            .filter { it.appearanceParams.isCaptionEffect }
        viewModel.initialCaptionsCoroutine(captions)
    }
}

/** The launch block that ends captions when the editor closes: processing stops and its results go. */
class CaptionsResult(
    private val viewModel: EditorViewModel,
    continuation: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.captionsProcess.stopProcessing()
        viewModel.captionsProcess.clearSelectedResults()
    }
}
