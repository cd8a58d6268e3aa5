package app.ui.search

/**
 * Told by the track cut view once it is laid out: it can show [countBlocks] sound-wave blocks. An
 * implementer takes either this name or the editor overlay's (onTrackSelected), which it hands on to.
 */
interface LayoutListener {
    fun loadSoundWave(countBlocks: Int) = onTrackSelected(countBlocks)

    fun onTrackSelected(track: Int) {}
}
