package app.mediaobserver

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import app.media3.MediaObserverListener
import app.observer.ImageAvailableCallback

class MediaStoreObserver(private val context: Context, private val listener: MediaObserverListener) : EffectQueryCallable {

    /**
     * Handler() binds to the constructing thread's Looper, so that thread needs one.
     */
    private val observer = ImageAvailableCallback(this, Handler())

    companion object {
        // Content URI of the external files collection, shared by all instances.
        private val externalFilesUri: Uri = MediaStore.Files.getContentUri("external")
    }
}
