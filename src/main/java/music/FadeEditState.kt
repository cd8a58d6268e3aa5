package music

import com.fenriro.sdk.core.effects.FadeEffect

/** The fade of the music track being edited, with the trimmed duration it fits in. */
data class FadeEditState(val fadeEffect: FadeEffect, val durationMs: Long)
