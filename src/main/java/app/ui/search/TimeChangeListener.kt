package app.ui.search

/** Told by the track cut view when its trimmed range or the shown playback time changes. */
interface TimeChangeListener {
    /** The trimmed range is now [startMs]..[endMs]; [byUser] when a drag moved it. */
    fun onTrimRangeChanged(startMs: Long, endMs: Long, byUser: Boolean)

    /** The time under the cursor changed to [position] ms. */
    fun onPlaybackTimeChanged(position: Long)
}
