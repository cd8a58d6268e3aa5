package app.mediastore

import android.database.Cursor

/** Reads MediaStore query cursors. */
object MediaStoreCursors {
    /** The values of the cursor's current row, by column name (null for a null or blob cell). */
    fun read(cursor: Cursor): Map<String, Any?> {
        val row = LinkedHashMap<String, Any?>()
        for (index in 0 until cursor.columnCount) {
            row[cursor.getColumnName(index)] = when (cursor.getType(index)) {
                Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index)
                Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index)
                Cursor.FIELD_TYPE_STRING -> cursor.getString(index)
                else -> null
            }
        }
        return row
    }
}
