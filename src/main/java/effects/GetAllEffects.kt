/*
 * Reads every row of the areffect table with a Room query and returns the result wrapped in
 * Success; if any Exception is thrown, it is logged and returned as ErrorResult.
 */
package effects

import android.os.CancellationSignal
import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import result.ErrorResult
import result.Success

class GetAllEffects(private val dataSource: EffectsLocalDataSource) {

    suspend operator fun invoke(): Any {
        return try {
            val dao = dataSource.effectDao
            val query = RoomSQLiteQuery.acquire("SELECT * FROM areffect", 0)
            val signal = CancellationSignal()
            // The false flag runs this read outside a transaction.
            val result = CoroutinesRoom.execute(dao.db, false, signal, QueryTask(dao, query, 1))
            Success(result)
        } catch (e: Exception) {
            Log.w("EffectsLocalDataSource", e)
            ErrorResult(e)
        }

    }
}
