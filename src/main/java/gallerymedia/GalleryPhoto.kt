package gallerymedia

import android.net.Uri

/**
 * One photo of the device gallery: its media store [id], where it is read from, and its album.
 */
data class GalleryPhoto(val id: Long, val uri: Uri, val albumName: String?)
