/*
 * Turns one media-store cursor row into a gallery item for MediaRepository: in mode 0 a row whose
 * media_type is 1 becomes an image and any other row a video.
 */
package app.media4

import android.database.Cursor

class CursorMapper(owner: MediaRepository, val mode: Int) : Function1<Cursor, Any> {

    val owner: MediaRepository = owner

    override fun invoke(cursor: Cursor): Any = when (mode) {
        0 -> {
            val mediaType = cursor.getInt(cursor.getColumnIndex("media_type"))
            if (mediaType == 1) {
                MediaRepository.toImageItem(cursor)
            } else {
                this.owner.toVideoItem(cursor)
            }
        }
        else -> {
            // Every mode other than 0 maps the row as a video without reading media_type.
            this.owner.toVideoItem(cursor)
        }
    }
}
