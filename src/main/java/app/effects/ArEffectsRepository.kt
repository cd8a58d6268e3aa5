package app.effects

import androidx.lifecycle.LiveData
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * The AR effects (masks) store; held by [ArEffectsHolder].
 */
interface ArEffectsRepository {
    /** Masks named here are listed first. */
    fun setPrioritizedMasks(prioritizedMasks: Set<String>)

    /** The stored effects, observed: a result.Success with the list, or a result.ErrorResult. */
    fun getEffects(): LiveData<*>

    /** Brings the stored effects up to date; answers a result.Success with the list or a result.ErrorResult. */
    suspend fun refreshEffects(): Any

    /** Makes [effect]'s files available locally; answers a result.Success with the effect or a result.ErrorResult. */
    suspend fun downloadEffect(effect: ArEffect): Any
}
