/*
 * Sets up effects, previews and luts subdirectories under a storage directory and copies trees out
 * of the app's bundled assets into the file system. A source path for which E1_2.E returns true is
 * treated as a directory: copyAssets recreates it at the destination and recurses into each listed
 * child. Any other path goes to copyFile as a single file. prepareEffect drives one such copy for
 * an effect and logs how many milliseconds it took. A file that cannot be copied is logged and
 * skipped, and the rest of the copy goes on.
 */
package ar.renrenix

import android.content.res.AssetManager
import android.net.Uri
import android.util.Log
import com.google.android.gms.internal.measurement.E1_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FarResourceManager(
  val assetManager: AssetManager,
  storageDir: File,
) {
    val effectsDir: File
    val previewsDir: File
    val lutsDir: File

    /**
     * Each subdirectory is created only when missing, so files already stored there survive a new
     * instance.
     */
    init {
        var e = File(storageDir.path + "/effects")
        if (!e.exists()) {
            e.mkdirs()
        }
        effectsDir = e

        e = File(storageDir.path + "/previews")
        if (!e.exists()) {
            e.mkdirs()
        }
        previewsDir = e

        e = File(storageDir.path + "/luts")
        if (!e.exists()) {
            e.mkdirs()
        }
        lutsDir = e
    }

    fun prepareEffect(effectUri: Uri, assetEffectsPath: String) {
        val copingStartTime = System.currentTimeMillis()
        // The destination path is the Uri's full string form, not its path component, so any
        // scheme text in the Uri becomes part of the file path.
        val destDirectory = File(effectUri.toString())
        copyAssets(destDirectory, assetEffectsPath)
        Log.d("FARResourceManager", "$assetEffectsPath: to prepare effect = ${(System.currentTimeMillis() - copingStartTime)}}")
    }

    fun copyAssets(destDirectory: File, sourcePath: String) {
        if (E1_2.E(assetManager, sourcePath)) {
            // The old destination tree is deleted before copying, so files left from an earlier
            // copy do not mix with the new ones.
            if (destDirectory.exists()) {
                destDirectory.deleteRecursively()
            }
            destDirectory.mkdirs()
            // If list returns null, the recreated directory stays empty.
            assetManager.list(sourcePath)?.forEach { filename ->
                val subPath = Uri.parse(sourcePath).buildUpon()
                    .appendEncodedPath(filename)
                    .build()
                    .path ?: throw IllegalStateException("Source path cannot be null!")

                val subDestDirectory = File(destDirectory, filename)
                // Each child is tested again: directories recurse with the extended path, and
                // everything else is written as a file at the child's destination.
                if (E1_2.E(assetManager, subPath)) {
                    subDestDirectory.mkdirs()
                    copyAssets(subDestDirectory, subPath)
                } else {
                    copyFile(subDestDirectory, subPath)
                }
            }
        } else {
            // A plain-file source is written directly to destDirectory, so here the argument names
            // a file, not a directory.
            copyFile(destDirectory, sourcePath)
        }
    }

    fun copyFile(destFile: File, sourcePath: String) {
        try {
            assetManager.open(sourcePath).use { inputStream ->
                FileOutputStream(destFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: IOException) {
            // Only the failure is logged; a partly written destination file can remain.
            Log.w("FARResourceManager", "Could not copy file $sourcePath")
        }

    }
}
