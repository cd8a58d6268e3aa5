package app.camera.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import kotlinx.coroutines.CoroutineScope
import result.Success

/**
 * A suspend function object that only runs the repository prefetch when invoked.
 */
class RepositoryPrefetchLambda(
    val handler: CameraAREffectHandler
) : suspend (CoroutineScope) -> Unit {

    constructor(handler: CameraAREffectHandler, continuation: Any?) : this(handler)

    override suspend fun invoke(scope: CoroutineScope) {
        val effects = handler.arEffectsRepository.refreshEffects()
        // The beauty, green screen and weatherman effect stays out of the masks' picker, their download
        // path: it is fetched here, with the list, where the device may use it.
        val beauty = ((effects as? Success<*>)?.data as List<*>?)?.filterIsInstance<ArEffect>()?.firstOrNull { it.name == "BeautyBGEffects" } ?: return
        if (handler.isBackgroundFeatureSupported && !handler.effectPlayerActionDataManager.isEffectAvailable(beauty)) {
            handler.arEffectsRepository.downloadEffect(beauty)
        }
    }
}
