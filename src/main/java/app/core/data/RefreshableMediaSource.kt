package app.core.data

/** A source of the device's media that can be read again, as after a media permission is granted. */
interface RefreshableMediaSource {
    fun refresh()
}
