/*
 * Looks up the effect whose name column equals the given name and returns Success with it; no
 * matching row gives ErrorResult(EffectNotFoundException), and any thrown Exception is logged and
 * wrapped in ErrorResult.
 */
package effects

import android.os.CancellationSignal
import android.util.Log
import app.effects.EffectNotFoundException
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import result.ErrorResult
import result.Success

class GetEffectByName(
    private val dataSource: EffectsLocalDataSource,
    private val effectName: String?
) {

    suspend operator fun invoke(): Any {
        return try {
            val dao = dataSource.effectDao
            val query = RoomSQLiteQuery.acquire("SELECT * FROM areffect WHERE name = ?", 1)
            // A null name binds SQL NULL, and since name = NULL is never true in SQL, that lookup
            // finds no row and ends as not found.
            if (effectName == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, effectName)
            }
            val signal = CancellationSignal()
            val effect = CoroutinesRoom.execute(dao.db, false, signal, QueryTask(dao, query, 2)) as ArEffect?
            effect?.let {
                Success(it)
            } ?: ErrorResult(EffectNotFoundException())
        } catch (e: Exception) {
            Log.w("EffectsLocalDataSource", e)
            ErrorResult(e)
        }
    }
}
