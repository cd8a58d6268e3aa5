package effects

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.MapFunction

class EffectsLocalDataSource(
    val effectDao: AudioMixer
) {

    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Throws IllegalArgumentException before building anything if a table name is unknown to the
     * invalidation tracker.
     */
    fun observeEffects(): LiveData<*> {
        val dao = effectDao
        val query = RoomSQLiteQuery.acquire("SELECT * FROM areffect", 0)
        val tracker = dao.db.invalidationTracker
        val tableNames = arrayOf("areffect")
        val computeFunction = QueryTask(dao, query, 0)
        // Every observed table has to be known to the invalidation tracker
        return tracker.createLiveData(tableNames, false, computeFunction).map(MapFunction(11))
    }


    suspend fun insertEffects(effects: List<ArEffect>) {
        // Moves the write onto Dispatchers.IO so callers on the main thread suspend instead of
        // blocking.
        withContext<Unit>(ioDispatcher) {
            val dao = effectDao
            CoroutinesRoom.execute(dao.db, true, EffectListTask(0, dao, effects))
        }
    }

    /** Every stored effect: a result.Success with the list, or a result.ErrorResult. */
    suspend fun getAllEffects(): Any = GetAllEffects(this)()

    /** The stored effect named [name]: a result.Success with it, or a result.ErrorResult. */
    suspend fun getEffectByName(name: String): Any = GetEffectByName(this, name)()

    /** Removes [effect]'s stored entry. */
    suspend fun clearEffectFile(effect: ArEffect) = DeleteEffect(this, effect)()

    /** Stores [effect] in place of the entry with its id. */
    suspend fun updateEffect(effect: ArEffect) = InsertEffects(this, listOf(effect))()

    /** Removes every stored effect, in one transaction like the other writes. */
    fun clearEffectsCache() {
        effectDao.db.runInTransaction { effectDao.db.compileStatement("DELETE FROM `ArEffect`").use { it.executeUpdateDelete() } }
    }
}
