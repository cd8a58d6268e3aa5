package app.media

import android.database.Cursor
import app.mediastore.MediaStoreCursors
import app.mediastore.MediaStoreService

/** The gallery's media as the device's media store holds it. */
class GalleryRepository(val mediaStore: MediaStoreService) {
    companion object {
        /** The cursor's current row, column name to value. */
        fun fromCursor(cursor: Cursor): Map<String, Any?> = MediaStoreCursors.read(cursor)
    }
}
