/*
 * Pairs a PrireNixTrack with its download state and whether it is playing.
 */
package ui.prirenix

import app.prirenix.PrireNixTrack
import app.effects.media.DownloadStateType

data class PrireNixTrackState(
    val downloadStateType: DownloadStateType,
    val isPlaying: Boolean,
    val track: PrireNixTrack,
)
