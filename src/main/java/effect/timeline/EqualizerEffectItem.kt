package effect.timeline

import com.fenriro.sdk.core.effects.CheckableEffect

/** One row of the music editor's equalizer list: the effect with its checked state, and whether it is applied. */
data class EqualizerEffectItem(
    val effect: CheckableEffect,
    val type: EqualizerEffectType
)
