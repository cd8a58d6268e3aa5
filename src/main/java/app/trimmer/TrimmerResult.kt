package app.trimmer

import app.media3.TrackData as MusicTrack
import app.track.VideoRecordRange

/**
 * The clips as the trimmer leaves them, with the music track chosen for them, if any.
 */
internal data class TrimmerResult(val ranges: List<VideoRecordRange>, val mediaSource: MusicTrack?) : TrimResult()
