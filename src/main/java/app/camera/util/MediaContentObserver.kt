package app.camera.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import app.media3.MediaChangeListener
import app.observer.ImageAvailableCallback

/**
 * Watches the device's media store for the video creation screen: WelveFenViewModel registers
 * [MediaContentObserverImpl.contentObserver] on [MediaContentObserverImpl.CONTENT_URI] while it lives.
 */
interface MediaContentObserver : MediaChangeListener

/**
 * Hears the media store's changes on its own thread ([changeHandler]) and hands each one on to
 * [listener] (none: the change is only heard).
 */
class MediaContentObserverImpl(
    val context: Context,
    private val listener: MediaChangeListener? = null,
) : MediaContentObserver {

    val changeHandler = ChangeHandler()

    val contentObserver = ImageAvailableCallback(this, changeHandler.handler)

    override fun onMediaStoreChanged() {
        listener?.onMediaStoreChanged()
    }

    /** The thread that media-store changes are delivered on; [release] ends it. */
    class ChangeHandler {
        private val thread = HandlerThread("MediaContentObserver").apply { start() }

        val handler = Handler(thread.looper)

        fun release() {
            thread.quitSafely()
        }
    }

    companion object {
        /** The external files collection: every image, video and audio file. */
        val CONTENT_URI: Uri = MediaStore.Files.getContentUri("external")
    }
}
