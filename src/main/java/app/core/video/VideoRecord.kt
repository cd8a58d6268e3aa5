package app.core.video

/** A recorded clip as the editor takes it: one video range. */
typealias VideoRecord = app.track.VideoRecordRange
