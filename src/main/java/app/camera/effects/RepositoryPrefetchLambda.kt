package app.camera.effects

import kotlinx.coroutines.CoroutineScope

/**
 * A suspend function object that only runs the repository prefetch when invoked.
 */
class RepositoryPrefetchLambda(
    val handler: CameraAREffectHandler
) : suspend (CoroutineScope) -> Unit {

    constructor(handler: CameraAREffectHandler, continuation: Any?) : this(handler)

    override suspend fun invoke(scope: CoroutineScope) {
        handler.arEffectsRepository.refreshEffects()
    }
}
