/*
 * Waits 100 ms, seeks to the start, then resumes playback.
 */
package app.music.editor

import kotlinx.coroutines.delay

internal suspend fun MusicEditorViewModel.resetPlaybackState() {
    delay(100)
    seekTo(0)
    setPlayState(true, true)
}
