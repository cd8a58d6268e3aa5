package app.videoeditor

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Music effect together with the total video duration and the restored start position.
 */
data class AdjustedAudio(
    val effect: EditorMusicEffect,
    val totalVideoDuration: Long,
    val restoredStartPositionMs: Long?
)
