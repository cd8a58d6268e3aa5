package app.ui.search

/**
 * Told by the track cut view once it is laid out: it can show [countBlocks] sound-wave blocks. An
 * implementer takes this name, the editor overlay's (onTrackSelected) or the adjust-audio screen's
 * (onRequestSoundWave), which it hands on to.
 */
interface LayoutListener {
    fun loadSoundWave(countBlocks: Int) {
        onTrackSelected(countBlocks)
        onRequestSoundWave(countBlocks)
    }

    fun onTrackSelected(track: Int) {}

    /** The adjust-audio screen's name: the wave of [track] blocks is wanted. */
    fun onRequestSoundWave(track: Int) {}
}
