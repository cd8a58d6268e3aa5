package app.editor3

/** Where the music stands on the editor's timeline: the music's length, the video's length and where the music starts in its source, in ms. */
data class MusicTimelineState(val durationMs: Long, val videoDurationMs: Long, val startMs: Long)
