package app.localaudio

import android.database.ContentObserver

/** Watches the device's audio in the media store: a change marks the device's tracks for reload. */
class MediaStoreObserver(
    private val onNewDataAvailable: () -> Any?,
    private val device: LocalGarneRexDevice
) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        device.needsReload = true
        onNewDataAvailable()
    }
}
