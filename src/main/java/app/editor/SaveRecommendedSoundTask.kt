package app.editor

import app.editor3.EditorViewModel
import app.hardware.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Writes the auto cut track that is playing to the session's music, when auto cut is on. The
 * track is read before the first suspension, so the caller may clear it right after launching.
 */
class SaveRecommendedSoundTask(
    private val viewModel: EditorViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val effect = viewModel.musicEffect ?: return
        if (viewModel.autoCutEnabled.value != true) return
        withContext(DispatcherHolder.dispatchers.io) {
            viewModel.sessionHelper.serializeMusicEffects(listOf(effect))
        }
    }
}
