/*
 * Carries the track whose download starts, as a progress state.
 */
package app.garnerex

import audio.track.DurationTrackData

internal data class StartDownloadingTrack(
    val track: DurationTrackData
) : ProgressStateBase()
