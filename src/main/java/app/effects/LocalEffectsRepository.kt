/*
 * Serves effects from a local data source and fills that source from bundled assets.
 * setPrioritizedMasks loads the named mask effects on the calling thread. A GlobalScope coroutine
 * then loads the other asset masks and the LUT effects in parallel, clears the data source's cache
 * and inserts everything. getEffects exposes the data source's observable effects, and the other
 * reads run on the data source's own dispatcher.
 */
package app.effects

import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LiveData
import effects.EffectsLocalDataSource
import app.effects2.EffectRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalEffectsRepository(
    private val localDataSource: EffectsLocalDataSource,
    private val assetEffectsProvider: EffectRepository,
    private val assets: AssetManager
) : ArEffectsRepository {

    /**
     * Used only for the background launch; calls into the data source switch to
     * localDataSource.ioDispatcher instead.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    override fun getEffects(): LiveData<*> = localDataSource.observeEffects()

    override suspend fun refreshEffects(): Any {
        return withContext(localDataSource.ioDispatcher) {
            localDataSource.getAllEffects()
        }
    }

    override fun setPrioritizedMasks(prioritizedEffects: Set<String>) {
        val allEffects = assets.list("bnb-resources/effects")?.toList() ?: emptyList()
        // List minus set keeps the asset listing's order and drops the prioritized names; a
        // missing asset folder leaves both lists empty.
        val remainingEffects = allEffects - prioritizedEffects

        // Prioritized effects are loaded synchronously, the rest in the background
        var time = SystemClock.elapsedRealtime()
        val maskEffects = assetEffectsProvider.loadMaskEffects(prioritizedEffects.toList())
        // Elapsed milliseconds: readings of 1000 before and 1250 after give 250.
        time = SystemClock.elapsedRealtime() - time
        Log.d(
            "EffectsRepository",
            "prepare local effects: available = $allEffects, prioritized = $prioritizedEffects, remaining = $remainingEffects, time to load prioritized = $time "
        )

        GlobalScope.launch(ioDispatcher) {
            val remainingEffectsDeferred = async {
                assetEffectsProvider.loadMaskEffects(remainingEffects)
            }

            val customEffectsDeferred = async {
                assetEffectsProvider.loadLutEffects()
            }

            withContext(localDataSource.ioDispatcher) {
                localDataSource.clearEffectsCache()
            }

            // Clearing finishes before this insert, and the list holds prioritized masks first,
            // then the remaining masks, then LUT effects.
            localDataSource.insertEffects(
                maskEffects + remainingEffectsDeferred.await() + customEffectsDeferred.await()
            )
        }
    }

    override suspend fun downloadEffect(effect: ArEffect): Any {
        return withContext(localDataSource.ioDispatcher) {
            localDataSource.getEffectByName(effect.name)
        }
    }
}
