package editor

import app.editor3.EditorViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Drops the recommended sounds on trial when the overlay discards them: the auto-cut track list
 * the editor shows is emptied. [completion] is the compiled caller's continuation slot (null).
 */
class ReleaseRecommendedSoundJob(
    private val viewModel: EditorViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.autoCutTracks.emit(emptyList())
    }
}
