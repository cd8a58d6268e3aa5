package app.gallery

import android.net.Uri
import app.media3.FileStatus

/**
 * A video of the device's media store.
 */
data class VideoResource(override val uri: Uri, val name: String, val bucketName: String, val duration: Long, val status: FileStatus? = null) : GalleryItem() {
    override fun uri() = uri

    override fun status() = status
}
