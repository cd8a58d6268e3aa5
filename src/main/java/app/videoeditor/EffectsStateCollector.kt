package app.videoeditor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The editor's waiting-state collection, launched on its view while it is resumed. */
class EffectsStateCollector(
    private val fragment: EditorV2Fragment,
    private val viewModel: EditorV2ViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = beginForResumedState(fragment, viewModel)
}
