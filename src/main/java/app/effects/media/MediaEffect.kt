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

    /** The commands that start the effect's playback with [params] (the play commands). */
    fun getPlayerActions(params: CameraImageUtils): List<String> = getPlayCommands(params)

    /** The commands run once a recording with the effect is complete (the stop commands). */
    fun getRecordCompleteActions(params: CameraImageUtils): List<String> = getStopCommands(params)

    /** How long a recording with the effect lasts: an effect that stops by itself records for its duration. */
    fun getRecordSettings(): RecordSettings =
        getEffectInfo().let { RecordSettings(it.withAutoStop, it.effectDuration) }

    class RecordSettings(@JvmField val hasRecordTime: Boolean, @JvmField val recordTime: Long)
}
