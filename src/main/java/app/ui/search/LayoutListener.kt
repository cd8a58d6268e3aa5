package app.ui.search

/** Told by the track cut view once it is laid out: it can show [countBlocks] sound-wave blocks. */
interface LayoutListener {
    fun loadSoundWave(countBlocks: Int)
}
