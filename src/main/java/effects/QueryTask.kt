package effects

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import java.util.concurrent.Callable

/**
 * Reads stored effects for [query] from the DAO's database: kind 0, every row for a LiveData that
 * runs the query on each change; kind 1, every row, once; kind 2, the first row or null, once.
 */
class QueryTask(
    private val dao: AudioMixer,
    private val query: RoomSQLiteQuery,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        val cursor = dao.db.query(query)
        try {
            return if (kind == 2) {
                if (cursor.moveToFirst()) cursor.toEffect() else null
            } else {
                val effects = ArrayList<ArEffect>(cursor.count)
                while (cursor.moveToNext()) effects.add(cursor.toEffect())
                effects
            }
        } finally {
            cursor.close()
            // The LiveData's query runs again on each change, so it is not handed back to the pool.
            if (kind != 0) query.release()
        }
    }

    private fun Cursor.toEffect() = ArEffect(
        id = getInt(getColumnIndexOrThrow("id")),
        name = getString(getColumnIndexOrThrow("name")),
        uri = getString(getColumnIndexOrThrow("uri")),
        preview = getColumnIndexOrThrow("preview").let { if (isNull(it)) null else getString(it) },
        eTag = getColumnIndexOrThrow("eTag").let { if (isNull(it)) null else getString(it) },
        isDefault = getInt(getColumnIndexOrThrow("isDefault")) != 0,
        typeId = getInt(getColumnIndexOrThrow("typeId")),
        arType = getString(getColumnIndexOrThrow("arType"))
    )
}
