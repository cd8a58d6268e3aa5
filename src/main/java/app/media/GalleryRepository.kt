package app.media

import android.database.Cursor
import app.mediastore.MediaStoreCursors
import app.mediastore.MediaStoreService
import app.query.QueryField

/** The gallery's media, read from the device's MediaStore through [mediaStore]. */
class GalleryRepository(val mediaStore: MediaStoreService) {

    companion object {
        /** The cursor's current row as one ColumnValue a column, in the cursor's column order. */
        @JvmStatic
        fun fromCursor(cursor: Cursor): List<ColumnValue> =
            MediaStoreCursors.read(cursor).map { (name, value) -> ColumnValue(QueryField(name), value) }
    }
}
