package app.videoeditor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Recognises the captions of [videos]: prepares them through the captions processor. */
class CaptionsRecognitionTask(
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val viewModel: EditorV2ViewModel,
    private val videos: List<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = prepareCaptionsSuspend(viewModel, videos)
}
