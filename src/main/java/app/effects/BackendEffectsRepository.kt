package app.effects

import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import files.FileCleaner
import effects.EffectsLocalDataSource
import app.media.EditorHelper
import app.effects2.EffectRepository
import result.BaseResult
import result.ErrorResult
import result.Success

class BackendEffectsRepository internal constructor(
    private val remoteDataSource: ArEffectsRemoteDataSource,
    private val localDataSource: EffectsLocalDataSource,
    private val assetEffectsProvider: EffectRepository,
    private val effectsPreviewManager: EditorHelper,
    private val assets: AssetManager
) : ArEffectsRepository {
    private val ioDispatcher = Dispatchers.IO

    override fun setPrioritizedMasks(prioritizedEffects: Set<String>) {
        // A null asset listing is treated as no effects.
        val availableEffects = assets.list("bnb-resources/effects")?.toList() ?: emptyList()
        // Keeps asset listing order, minus every prioritized name.
        val remainingEffects = availableEffects - prioritizedEffects

        val startTime = SystemClock.elapsedRealtime()
        // Prioritized effects load on the calling thread before this returns; everything else
        // loads in the background.
        val prioritizedEffectsCollected = assetEffectsProvider.loadMaskEffects(prioritizedEffects.toList())
        Log.d(
            "EffectsRepository",
            "prepare backend effects: available = $availableEffects, prioritized = $prioritizedEffects, " +
                "remaining = $remainingEffects, " +
                "time to load prioritized = ${SystemClock.elapsedRealtime() - startTime} "
        )
        // Runs in GlobalScope, so the work continues after the caller is gone.
        GlobalScope.launch(ioDispatcher) {
            // Both loads start at once and run while the cache is being cleared.
            val remaining = async { assetEffectsProvider.loadMaskEffects(remainingEffects) }
            val prioritized = async { assetEffectsProvider.loadLutEffects() }
            withContext(localDataSource.ioDispatcher) {
                localDataSource.clearEffectsCache()
            }
            // The cache holds only this list afterwards, prioritized effects first.
            localDataSource.insertEffects(prioritizedEffectsCollected + remaining.await() + prioritized.await())
        }
    }

    override fun getEffects() = localDataSource.observeEffects()

    /**
     * Fetches effects from backend, compares them with the local cache and updates the local cache.
     *
     * First attempts to load effects from the network. If that fails, returns the error result.
     * Then loads effects from the local cache. If a cached effect is not present in the loaded network effects,
     * removes the cached effect. Then saves the set of effects to the local cache.
     */
    override suspend fun refreshEffects(): Any {
        try {
            val remoteResult = withContext(remoteDataSource.ioDispatcher) {
                remoteDataSource.fetchEffects()
            }
            // Any result other than Success is returned unchanged and the cache is left untouched.
            if (remoteResult !is Success<*>) return remoteResult

            val localResult = withContext(localDataSource.ioDispatcher) {
                effects.GetAllEffects(localDataSource)()
            }
            if (localResult !is Success<*>) return localResult
            val mergedEffects = (remoteResult.data as List<ArEffect>).toMutableList()
            (localResult.data as List<ArEffect>).forEach { cached ->
                if (cached.eTag == null) {
                    mergedEffects.add(cached)
                    return@forEach
                }
                // Matched by name; only the first match is considered.
                val remoteIndex = mergedEffects.indexOfFirst { effect ->
                    effect.name == cached.name
                }
                if (remoteIndex == -1) {
                    withContext(ioDispatcher) {
                        val contents = File(cached.uri)
                        // The stored entry is cleared only when the file is already gone or
                        // FileCleaner.clean returns true.
                        if (!contents.exists() || FileCleaner.clean(contents)) {
                            withContext(localDataSource.ioDispatcher) {
                                localDataSource.clearEffectFile(cached)
                            }
                        }
                    }
                } else if (mergedEffects[remoteIndex].eTag == cached.eTag && mergedEffects[remoteIndex].arType != cached.arType) {
                    mergedEffects[remoteIndex] = cached.copy(arType = mergedEffects[remoteIndex].arType)
                } else if (mergedEffects[remoteIndex].eTag == cached.eTag) {
                    mergedEffects[remoteIndex] = cached
                }
            }
            localDataSource.insertEffects(mergedEffects)
        } catch (exception: Exception) {
            Log.w("BackendEffectsRepo", exception)
            return ErrorResult(exception)
        }

        // Returns a fresh read of the cache, not mergedEffects.
        return withContext(localDataSource.ioDispatcher) { effects.GetAllEffects(localDataSource)() }
    }

    /**
     * Preview file is stored at the same cache folder as the effect.
     * Sets the effect's preview uri to 'preview.png' in that folder and saves the updated effect.
     */
    override suspend fun downloadEffect(effect: ArEffect): Any {
        val effectUri = effect.uri
        val cachedPath = withContext(remoteDataSource.ioDispatcher) {
            remoteDataSource.fetchPreviewPath(effectUri)
        }
        // Only Success continues; the effect is left unchanged otherwise.
        if (cachedPath !is Success<*>) return cachedPath as ErrorResult
        val updatedEffect = effect.copy(
            uri = cachedPath.data as String,
            preview = (cachedPath.data as String) + "/preview.png",
        )
        withContext(localDataSource.ioDispatcher) { localDataSource.updateEffect(updatedEffect) }
        return Success(updatedEffect)
    }
}
