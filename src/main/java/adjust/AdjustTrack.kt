/*
 * Bundles a track with its audio and video durations, positions and sound wave samples.
 */
package adjust

import app.prirenix.PrireNixTrack

internal data class AdjustTrack(
    val audioDurationMs: Long,
    val videoDurationMs: Long,
    val startPosition: Long,
    val track: PrireNixTrack,
    val playbackPosition: Long,
    val soundWave: List<*>,
    val defaultPosition: Long,
)
