package app.editor3

import kotlinx.coroutines.flow.first

suspend fun EditorViewModel.awaitTrackData() {
    // Suspends the caller until caption processing reports its results.
    captionsProcess.awaitResults()
}

/** The launch block that loads a new sticker's high-resolution image; the continuation slot is unused. */
class AwaitTrackDataCoroutine(
    continuation: kotlin.coroutines.Continuation<*>?,
    private val viewModel: EditorViewModel,
    private val uri: android.net.Uri,
    private val hiResUrl: String,
    private val uuid: android.os.ParcelUuid,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = viewModel.loadHiResGif(uri, hiResUrl, uuid)
}

// The caption results are the processor's successful transcription.
private suspend fun captions3.CaptionsProcessor.awaitResults() =
    snapshot.first { it is captions3.TranscribeStateSuccess }
