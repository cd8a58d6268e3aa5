package app.gallery

import android.net.Uri
import app.media3.FileStatus

/**
 * An image of the device's media store.
 */
data class ImageResource(override val uri: Uri, val name: String, val bucketName: String, val status: FileStatus? = null) : GalleryItem() {
    override fun uri() = uri

    override fun status() = status
}
