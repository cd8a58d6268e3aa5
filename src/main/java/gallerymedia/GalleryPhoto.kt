package gallerymedia

/**
 * One photo of the device gallery: its media store [id] and the album it is in.
 */
data class GalleryPhoto(val id: Long, val albumName: String?)
