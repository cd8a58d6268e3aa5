package app.effects.media

import android.net.Uri
import app.camera.util.CameraImageUtils
import com.fenriro.sdk.core.effects.ArEffectInfo

/**
 * Subclasses must give effect info. Every command list defaults to empty except stop.
 */
abstract class MediaEffect {
    abstract fun getEffectInfo(): ArEffectInfo
    open fun getPlayCommands(params: CameraImageUtils): List<String> = emptyList()
    open fun getPauseCommands(params: CameraImageUtils): List<String> = emptyList()
    /**
     * Used by any subclass that doesn't override it.
     */
    open fun getStopCommands(params: CameraImageUtils): List<String> =
        listOf("stopMusic()", "hideInteractive()")

    open fun getMediaFiles(): List<Uri> = emptyList()
}
