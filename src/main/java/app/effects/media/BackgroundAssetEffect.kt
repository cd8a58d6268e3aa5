/*
 * Supplies a camera background effect built from files under a storage folder, plus the engine
 * commands that reset it, place it and start or pause it. The media list comes from the folder's
 * assets subfolder. Play and pause commands depend on whether the chosen background is a video.
 * The background setup stores the open file and the converted copy through the two public
 * properties, and release() closes that file, deletes the copy and clears both.
 */
package app.effects.media

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.camera.util.CameraImageUtils
import app.media7.Releasable
import com.fenriro.sdk.core.effects.ArEffectInfo
import java.io.File
import app.gallery.VideoResource

class BackgroundAssetEffect(
    val context: Context,
    private val effectInfo: ArEffectInfo,
    private val storageEffectsDir: String,
    val imageConverter: ImageConverter
) : MediaEffect(), Releasable {

    companion object {
        val IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png")

        /**
         * Returns commands that set rotation, origin and scale back to neutral and switch off the
         * blur and the background texture.
         */
        fun getDefaultCommands(): List<String> {
            return listOf(
                "rotateBg(0)",
                "setCameraVideoOrigin('0.0 0.0')",
                "setCameraScale('1.0 1.0')",
                "disableBgBlur()",
                "clearBgTexture()"
            )
        }

        /**
         * Emits the scale command first and the origin command second, each with its two values
         * quoted as one space-separated string.
         */
        fun buildPositionCommands(position: EffectPosition): ArrayList<String> {
            val commands = ArrayList<String>()
            val scale = position.run { "'$scaleX $scaleY'" }
            commands.add("setCameraScale($scale)")
            val origin = position.run { "'$originX $originY'" }
            commands.add("setCameraVideoOrigin($origin)")
            return commands
        }
    }

    private var descriptor: ParcelFileDescriptor? = null
    private var uri: Uri = Uri.EMPTY

    // The names the background setup writes (SetBackgroundContinuation): the open background file
    // and the converted copy that release() deletes.
    var currentDescriptor: ParcelFileDescriptor?
        get() = descriptor
        set(value) { descriptor = value }
    var convertedUri: Uri
        get() = uri
        set(value) { uri = value }

    override fun getEffectInfo(): ArEffectInfo {
        return effectInfo
    }

    /**
     * Lists every entry of storageEffectsDir/BeautyBGEffects/assets, subfolders included, in plain
     * String order, so 10.jpg sorts before 2.jpg. A missing folder or a null listing gives an
     * empty list.
     */
    override fun getMediaFiles(): List<Uri> {
        val dir = File(File(storageEffectsDir, "BeautyBGEffects"), "assets")
        return if (dir.exists() && dir.isDirectory) {
            val files: Array<File> = dir.listFiles() ?: emptyArray()
            files.sortWith(Comparator { first, second -> first.name.compareTo(second.name) })
            files.map { file -> Uri.fromFile(file) }
        } else {
            emptyList()
        }
    }

    /**
     * Only a BackgroundParams whose resource is a VideoResource yields a command. Images and any
     * other params give nothing, and getPauseCommands below follows the same rule.
     */
    override fun getPlayCommands(params: CameraImageUtils): List<String> {
        when (params) {
            is BackgroundParams -> {
                return when (params.resource) {
                    is VideoResource -> listOf("playVideo()")
                    else -> emptyList()
                }
            }

            else -> {
                return emptyList()
            }

        }
    }

    override fun getPauseCommands(params: CameraImageUtils): List<String> {
        when (params) {
            is BackgroundParams -> {
                return when (params.resource) {
                    is VideoResource -> listOf("pauseVideo()")
                    else -> emptyList()
                }
            }

            else -> {
                return emptyList()
            }
        }
    }

    /**
     * Closes the open background file, deletes the converted copy at its path, then clears both
     * fields, so a second call finds nothing to close or delete.
     */
    override fun release() {
        descriptor?.close()
        if (uri != Uri.EMPTY) {
            uri.path?.let { path ->
                File(path).delete()
            }
        }
        uri = Uri.EMPTY
        descriptor = null
    }
}
