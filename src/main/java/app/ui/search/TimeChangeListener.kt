package app.ui.search

/**
 * Told by the track cut view when its trimmed range or the shown playback time changes. An
 * implementer takes either these names or the editor overlay's (onRangeDrag, then onTrimChanged
 * with the new start), which the range change hands on to.
 */
interface TimeChangeListener {
    /** The trimmed range is now [startMs]..[endMs]; [byUser] when a drag moved it. */
    fun onTrimRangeChanged(startMs: Long, endMs: Long, byUser: Boolean) {
        onRangeDrag(startMs, endMs, byUser)
        onTrimChanged(startMs)
    }

    /** The time under the cursor changed to [position] ms. */
    fun onPlaybackTimeChanged(position: Long) {}

    fun onRangeDrag(startTime: Long, endTime: Long, fromUser: Boolean) {}

    fun onTrimChanged(start: Long) {}
}
