package app.ui.search

/**
 * Told by the track cut view when its trimmed range or the shown playback time changes. An
 * implementer takes these names, the editor overlay's (onRangeDrag, then onTrimChanged with the new
 * start) or the adjust-audio screen's (onTimeSelected, onTimelineScrolled), which the calls hand on to.
 */
interface TimeChangeListener {
    /** The trimmed range is now [startMs]..[endMs]; [byUser] when a drag moved it. */
    fun onTrimRangeChanged(startMs: Long, endMs: Long, byUser: Boolean) {
        onRangeDrag(startMs, endMs, byUser)
        onTrimChanged(startMs)
        onTimeSelected(startMs, endMs - startMs, byUser)
    }

    /** The time under the cursor changed to [position] ms. */
    fun onPlaybackTimeChanged(position: Long) = onTimelineScrolled(position)

    fun onRangeDrag(startTime: Long, endTime: Long, fromUser: Boolean) {}

    fun onTrimChanged(start: Long) {}

    /** The cut now starts at [position] ms and lasts [range] ms (the adjust-audio screen's name). */
    fun onTimeSelected(position: Long, range: Long, fromUser: Boolean) {}

    /** The cut's start moved to [position] ms while scrolling (the adjust-audio screen's name). */
    fun onTimelineScrolled(position: Long) {}
}
