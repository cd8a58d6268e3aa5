package music

import com.fenriro.sdk.core.effects.FadeEffect

/** The music effect being edited: its fade, its duration on the timeline and its volume (0..1). */
data class MusicEditorState(val fadeEffect: FadeEffect, val durationMs: Long, val volume: Float)
