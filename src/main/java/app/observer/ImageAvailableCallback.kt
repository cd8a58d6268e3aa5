package app.observer

import android.database.ContentObserver
import android.os.Handler
import app.media3.MediaChangeListener

/** Observes the media store and hands each change on to [owner]. */
class ImageAvailableCallback(private val owner: MediaChangeListener, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        owner.onMediaStoreChanged()
    }
}
