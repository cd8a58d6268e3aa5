package app.ui.search

/** Told by the track cut view once it is laid out: it can show [countBlocks] sound-wave blocks. */
interface LayoutListener {
    fun loadSoundWave(countBlocks: Int) = onRequestSoundWave(countBlocks)

    /** The adjust-audio screen's name: the wave of [track] blocks is wanted. */
    fun onRequestSoundWave(track: Int) {}
}
