package app.gallery

import android.net.Uri

/**
 * An image of the device's media store.
 */
data class ImageResource(val uri: Uri, val name: String, val bucketName: String) : GalleryItem()
