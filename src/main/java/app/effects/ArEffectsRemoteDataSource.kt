package app.effects

import kotlin.coroutines.CoroutineContext

/**
 * The AR cloud's effects as [BackendEffectsRepository] reads them; the definition that builds the
 * repository (app.di2.DefinitionDispatcher kind 1) makes it over api.ArCloudApi, the cloud url and
 * the effects folder.
 */
interface ArEffectsRemoteDataSource {
    /** Where the network calls run. */
    val ioDispatcher: CoroutineContext

    /** The cloud's effect list: a result.Success with the ArEffect list, or a result.ErrorResult. */
    suspend fun fetchEffects(): Any

    /** Fetches the effect at [effectUri] into its folder: a result.Success with the folder's path, or a result.ErrorResult. */
    suspend fun fetchPreviewPath(effectUri: String): Any
}
