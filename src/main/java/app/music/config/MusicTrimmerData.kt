package app.music.config

import com.fenriro.sdk.core.effects.n_2

/**
 * As a data class, equality and copy cover fade, duration and volume.
 */
internal data class MusicTrimmerData(
    val fadeEffect: n_2,
    val playbackDuration: Long,
    val volume: Float,
)
