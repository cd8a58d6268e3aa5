/*
 * Builds an on-disk resource directory and then passes it to UtilityManager. initialize compares a
 * stored checksum file with the one in the assets. If they differ or either cannot be read, it
 * wipes the directory and takes the resource zip from the external files directory or copies it
 * out of the assets. It then extracts the zip's entries and deletes any copied zip. Next it passes
 * the directory, any extra paths and the token to UtilityManager.initialize, and release reverses
 * that. The native library loads when the companion is first initialized, and the context is
 * registered in the constructor.
 */
package app.effectplayer

import android.content.Context
import android.util.Log
import app.frame.DataHolder
import app.hardware.ResourceManager
import app.util4.SdkLog
import app.utils.LogConfig
import assets.ViewUtils
import com.fenriro.sdk.recognizer.UtilityManager
import com.fenriro.sdk.utils.ContextProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

class FarResourceManager(
    context: Context,
    private val effectPlayerResourceManager: DataHolder,
    private val faceArToken: String,
    private val externalResourcePaths: List<String>
) : ResourceManager {
    /**
     * Set only after UtilityManager.initialize returns and cleared by release; here it is read
     * only by the log messages.
     */
    private var initialized: Boolean = false

    companion object {
        private const val TAG = "FARResourceManager"
        private const val UTILITY_MANAGER_TAG = "FenriroUtilityManager"
        private const val RESOURCES_ZIP = "bnb-resources.zip"

        init {
            // Runs once when the companion is initialized, which happens before the first
            // instance's init block.
            System.loadLibrary("fenriro")
        }
    }

    init {
        // Registered at construction so the context is already set when initialize later calls
        // UtilityManager.
        ContextProvider.setContext(context)
    }

    override fun initialize() {
        val resourcesDirectory: File = effectPlayerResourceManager.resourcesDir
        val extractExternalResources = effectPlayerResourceManager.extractExternalResources

        log(TAG, "Initialize: extractExternalResources = $extractExternalResources")

        fun prepareResources() {
            var copy = false
            val assets = effectPlayerResourceManager.assets

            try {
                // If either checksum file is missing, an IOException is thrown and a fresh copy is
                // forced, as on a first run when the directory holds no checksum yet.
                val currentChecksum = File(resourcesDirectory, "zip_checksum").readBytes()
                val assetChecksum = assets.open("zip_checksum").use { it.readBytes() }
                copy = !currentChecksum.contentEquals(assetChecksum)
            } catch (exception: IOException) {
                copy = true
            }

            log(TAG, "prepareResources: copy = $copy")
            if (copy) {
                // Wiping first keeps files from an older archive from mixing with the newly
                // extracted entries.
                resourcesDirectory.deleteRecursively()
                resourcesDirectory.mkdir()

                val resourcesZipFile =
                    if (extractExternalResources) {
                        File(effectPlayerResourceManager.externalFilesDir, RESOURCES_ZIP)
                    } else {
                        // The checksum is copied next to the zip, so the next start compares
                        // against it; a failed copy drops the checksum so the next start copies again.
                        listOf("zip_checksum", RESOURCES_ZIP).forEach {
                            val target = File(resourcesDirectory, it)
                            try {
                                ViewUtils.copyAsset(assets, it, target)
                            } catch (exception: IOException) {
                                File(resourcesDirectory, "zip_checksum").delete()
                            }
                        }
                        File(resourcesDirectory, RESOURCES_ZIP)
                    }

                // For the external zip, entry names have this text removed, so an entry
                // bnb-resources/a/b becomes /a/b and then a/b under the resources directory.
                val prefixToRemove =
                    if (extractExternalResources) {
                        // remove resources zip name from resources path
                        "bnb-resources"
                    } else {
                        null
                    }

                // An IOException, including a missing zip, stops extraction and keeps whatever
                // entries were already written; the checksum is dropped so the next start copies again.
                try {
                    log(TAG, "unzip source = $resourcesZipFile, dest = $resourcesDirectory")
                    ZipFile(resourcesZipFile).use { zip ->
                        val resourcesCanonicalPath = resourcesDirectory.canonicalPath
                        zip.entries().asSequence().forEach {
                            val fullPath =
                                if (prefixToRemove == null) {
                                    // A leading separator is dropped so the entry resolves under
                                    // the resources directory instead of being treated as a path
                                    // from the root.
                                    it.name.removePrefix(File.separator)
                                } else {
                                    it.name.replace(prefixToRemove, "").removePrefix(File.separator)
                                }

                            val destinationPath = File(resourcesDirectory, fullPath)
                            val destinationCanonicalPath = destinationPath.canonicalPath
                            // skip entries that would land outside the resources directory
                            if (destinationCanonicalPath != resourcesCanonicalPath &&
                                !destinationCanonicalPath.startsWith(resourcesCanonicalPath + File.separator)
                            ) {
                                return@forEach
                            }
                            if (it.isDirectory) {
                                // mkdir creates a single level only, so this branch and the file
                                // branch below both need the parent directory to exist already.
                                destinationPath.mkdir()
                            } else {
                                zip.getInputStream(it).use { input -> FileOutputStream(destinationPath).use { input.copyTo(it) } }
                            }
                        }
                    }
                } catch (exception: IOException) {
                    log(TAG, "unzip failed: $exception")
                    File(resourcesDirectory, "zip_checksum").delete()
                }

                // Only the copy made from the assets is deleted; the zip in the external files
                // directory is left in place.
                if (!extractExternalResources) {
                    log(TAG, "Delete resources zip = $resourcesZipFile")
                    resourcesZipFile.delete()
                }
            }
        }
        var startTime = System.currentTimeMillis()
        prepareResources()
        log(TAG, "Time to copy all resources = ${System.currentTimeMillis() - startTime}")

        // The extracted directory is always the first path, followed by the caller's extra paths
        // in their given order.
        val paths = arrayListOf(resourcesDirectory.absolutePath)
        if (externalResourcePaths.isNotEmpty()) {
            paths.addAll(externalResourcePaths)
        }
        log(UTILITY_MANAGER_TAG, "Initialize - path paths = $paths, current = $initialized")
        UtilityManager.initialize(paths, faceArToken)
        initialized = true
    }

    override fun release() {
        log(UTILITY_MANAGER_TAG, "Release Fenriro UtilityManager. current = $initialized")
        // The flag is cleared whatever its previous value was.
        UtilityManager.release()
        initialized = false
    }

    // Logs to logcat and, when a logger is set up, to it as well
    private fun log(tag: String, message: String) {
        Log.d(tag, message)
        if (LogConfig.instance != null) {
            SdkLog.log(tag, message)
        }
    }
}
