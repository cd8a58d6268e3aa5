package app.media3

/** Told when the device's media store changes (files added, removed or edited). */
interface MediaChangeListener {
    fun onMediaStoreChanged()
}
