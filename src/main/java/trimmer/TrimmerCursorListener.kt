package trimmer

/**
 * Told by the music trimmer when its playback cursor is dragged: pause when a drag starts, the new
 * position (0 to 100) while it moves and when the seek is done, and play when it ends.
 */
interface TrimmerCursorListener {
    fun onCursorChange(progress: Float)
    fun onSeekDone(progress: Float)
    fun pause()
    fun play()
}
