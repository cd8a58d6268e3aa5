/*
 * Watches the external MediaStore files URI and its descendants, and forwards each change
 * notification to the given listener. Registration happens as soon as the object is constructed.
 */
package app.mediaobserver

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import app.media3.MediaChangeListener
import app.observer.ImageAvailableCallback

class MediaStoreObserver(private val context: Context, private val listener: MediaChangeListener) : MediaChangeListener {

    /**
     * The handler binds to the constructing thread's Looper, so construction must happen on a
     * thread that has one.
     */
    private val observer = ImageAvailableCallback(this, Handler())

    init {
        context.contentResolver.registerContentObserver(externalFilesUri, true, observer)
    }

    override fun onMediaStoreChanged() = listener.onMediaStoreChanged()

    companion object {
        private val externalFilesUri: Uri = MediaStore.Files.getContentUri("external")
    }
}
