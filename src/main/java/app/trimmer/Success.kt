package app.trimmer

import app.media3.TrackData
import app.track.VideoRecordRange

/** Representing the successful result of a trim operation, containing a list of video records. */
data class Success(
    val videoRecordRanges: List<VideoRecordRange>,
    val trackData: TrackData?
) : TrimResult()
