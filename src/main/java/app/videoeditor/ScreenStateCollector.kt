package app.videoeditor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The editor's screen-state collection, launched on its view: the reset view states while resumed. */
class ScreenStateCollector(
    private val fragment: EditorV2Fragment,
    private val viewModel: EditorV2ViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.collectWhileResumed(viewModel)
}
