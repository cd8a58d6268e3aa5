package playback

/**
 * Told the player's position on the timeline as it plays, in ms.
 */
fun interface PositionListener {
    fun onPositionChanged(positionMs: Int)
}
