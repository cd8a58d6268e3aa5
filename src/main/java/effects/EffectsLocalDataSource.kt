package effects

import N2.s_2
import androidx.lifecycle.V_2
import androidx.lifecycle.p0_2
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase_Impl
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapping.MapFunction

class EffectsLocalDataSource(
    val effectDao: AudioMixer
) {

    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Throws IllegalArgumentException before building anything if a resolved table name is unknown
     * to the tracker.
     */
    fun observeEffects(): V_2<*> {
        val dao = effectDao
        val query = N2.p_2.h(0, "SELECT * FROM areffect")
        val tracker = (dao.db as EffectsDatabase_Impl).e
        val tableNames = arrayOf("areffect")
        val computeFunction = QueryTask(dao, query, 0)
        val container = tracker.j
        // The check runs on the names tracker.b returns, not on tableNames directly.
        val resolvedNames = tracker.b(tableNames)
        // Locale.US keeps lowercasing identical on every device locale, such as Turkish with its
        // dotless i.
        for (name in resolvedNames) {
            // Every observed table has to be known to the invalidation tracker
            require(tracker.d.containsKey(name.lowercase(Locale.US))) { "There is no table with name $name" }
        }
        return p0_2.k(
            s_2(container.e as EffectsDatabase_Impl, container, computeFunction, resolvedNames),
            MapFunction(11)
        )
    }


    suspend fun insertEffects(effects: List<ArEffect>) {
        // Moves the write onto Dispatchers.IO so callers on the main thread suspend instead of
        // blocking.
        withContext<Unit>(ioDispatcher) {
            val dao = effectDao
            N2.d_2.b(dao.db as EffectsDatabase_Impl, EffectListTask(0, dao, effects))
        }
    }
}
