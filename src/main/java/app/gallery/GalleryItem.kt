package app.gallery

import android.net.Uri
import app.media3.FileStatus

/**
 * An item of a media picker's list: a video or an image of the device, or the "no media" item.
 */
abstract class GalleryItem {
    /** The item's media, none for the "no media" item. */
    open fun uri(): Uri? = null

    open val uri: Uri? get() = uri()

    /** What checking the item's file found; null before it was checked. */
    open fun status(): FileStatus? = null

    val fileStatus: FileStatus? get() = status()
}
