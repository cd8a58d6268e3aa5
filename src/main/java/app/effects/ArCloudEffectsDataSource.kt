package app.effects

import api.ArCloudApi
import app.network.ZipExtractor
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import result.ErrorResult
import result.Success

/**
 * The AR cloud's effects over [api]: the list at [cloudUrl] (the "arEffectsCloudUrl" setting,
 * read on first use), and each effect's archive, fetched into [downloadsDir], unpacked and moved
 * into its folder under [effectsDir].
 */
class ArCloudEffectsDataSource(
    private val api: ArCloudApi,
    private val cloudUrl: Lazy<Any?>,
    private val effectsDir: File,
    private val downloadsDir: File,
) : ArEffectsRemoteDataSource {
    override val ioDispatcher: CoroutineContext = Dispatchers.IO

    override suspend fun fetchEffects(): Any = try {
        val response = api.getEffects(cloudUrl.value as String)
        // An effect is named by its archive, as the asset effects are by their folder, and keyed by its
        // name's hash as they are (the effects table keeps one effect an id).
        Success(response.effects.map { remote ->
            val name = remote.url.substringAfterLast('/').substringBefore('?').substringBeforeLast('.')
            ArEffect(
                id = name.hashCode(),
                name = name,
                uri = remote.url,
                preview = remote.preview,
                eTag = remote.eTag,
                arType = remote.arType ?: "",
            )
        })
    } catch (exception: Exception) {
        ErrorResult(exception)
    }

    override suspend fun fetchPreviewPath(effectUri: String): Any = try {
        downloadsDir.mkdirs()
        val archive = File(downloadsDir, effectUri.substringAfterLast('/').substringBefore('?'))
        api.downloadEffect(effectUri).byteStream().use { input ->
            archive.outputStream().use { input.copyTo(it) }
        }
        val unpacked = try {
            ZipExtractor.extractZip(archive)
        } finally {
            archive.delete()
        }
        val folder = File(effectsDir, unpacked.name)
        folder.deleteRecursively()
        // A move across file systems falls back to a copy.
        if (!unpacked.renameTo(folder)) {
            unpacked.copyRecursively(folder, overwrite = true)
            unpacked.deleteRecursively()
        }
        Success(folder.path)
    } catch (exception: Exception) {
        ErrorResult(exception)
    }
}
