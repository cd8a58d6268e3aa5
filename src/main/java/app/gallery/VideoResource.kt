package app.gallery

import android.net.Uri

/**
 * A video of the device's media store.
 */
data class VideoResource(val uri: Uri, val name: String, val bucketName: String, val durationMs: Long) : GalleryItem()
