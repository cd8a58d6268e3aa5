package app.editor3

import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the main thread once applyAutoCutMusic has set the recommended track as the music: the
 * video and the new music play again from the start.
 */
internal class AutoCutMusicAppliedTask(
    private val viewModel: EditorViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.replayMusic()
}
