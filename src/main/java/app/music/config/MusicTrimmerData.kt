package app.music.config

import com.fenriro.sdk.core.effects.FadeEffect

/**
 * As a data class, equality and copy cover fade, duration and volume.
 */
internal data class MusicTrimmerData(
    val fadeEffect: FadeEffect,
    val playbackDuration: Long,
    val volume: Float,
)
