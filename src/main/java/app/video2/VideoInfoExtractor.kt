/*
 * Builds a VideoRecordRange for a gallery video from its duration and metadata rotation, using
 * Koin from the global context for dependencies. getVideoInfo reads the duration and opens a
 * metadata handle to get rotation degrees. It maps those degrees to a Rotation, then fills a
 * full-length range at speed 1. An IllegalArgumentException or IOException is logged and yields
 * null. The validators resolve lazily under a lock through ValidatorResolver. The hardware class,
 * however, is read when the object initializes, so Koin must be started before first use.
 */
package app.video2

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.effects.media.SourceType
import app.hardware.DevicePerformanceClass
import app.hardware.HardwareClassWrapper
import app.media3.MediaValidator
import app.media3.MetadataHandle
import app.media7.MediaDurationReader
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.Rotation
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import java.io.IOException

object VideoInfoExtractor : KoinComponent {

    private val hardwareClassWrapper: HardwareClassWrapper by inject()

    private val videoDataValidator: MediaValidator by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        ValidatorResolver(this, named("videoDataValidator"), 0)
    )

    private val imageDataValidator: MediaValidator by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        ValidatorResolver(this, named("imageDataValidator"), 1)
    )

    /**
     * Reading this at initialization forces hardwareClassWrapper's injection, so getKoin must
     * already find a started Koin or object initialization throws IllegalStateException.
     */
    private val hardwareClass: DevicePerformanceClass = hardwareClassWrapper.hardwareClassProvider.hardwareClass

    private val notSupportedPerformanceClass = DevicePerformanceClass.PERF_C0_NOT_SUPPORTED

    /**
     * Find info about video file
     *
     * @param context Current application context
     * @param uri Path to video file
     * @return Info about video, or null if it cannot be read
     */
    fun getVideoInfo(context: Context, uri: Uri): VideoRecordRange? {
        // The range's rotation always stays ROTATION_0; the metadata rotation is stored separately
        // in fileMetaRotation.
        val rawSourceRotation = Rotation.ROTATION_0
        var videoRecordRange: VideoRecordRange? = null
        try {
            val duration = MediaDurationReader(true).getDurationFromUri(context, uri)
            val startTime = SystemClock.elapsedRealtime()
            // If the metadata handle fails to open, rotation is null and maps to ROTATION_0 rather
            // than aborting; use closes the handle after reading.
            val rotation = runCatching {
                MetadataHandle.open(context, uri)
            }.getOrNull()?.use { it.getRotation() }
            // Only exactly 90, 180 and 270 map to turns; for example, 45 or null becomes
            // ROTATION_0.
            val sourceRotation = when (rotation) {
                90 -> Rotation.ROTATION_90
                180 -> Rotation.ROTATION_180
                270 -> Rotation.ROTATION_270
                else -> Rotation.ROTATION_0
            }
            val elapsed = SystemClock.elapsedRealtime() - startTime
            // Built but not logged
            val message = "Obtained video params by " + uri + ", duration = " + duration +
                ", rotationDegrees = " + rotation + ", time = " + elapsed

            // The range covers the whole file, playing from 0 to the duration; for example, 0 to
            // 5000 for a 5000 ms clip.
            videoRecordRange = VideoRecordRange(
                durationMs = duration,
                speed = 1.0f,
                sourceUri = uri,
                playFromMs = 0L,
                playToMs = duration,
                rotation = rawSourceRotation,
                fileMetaRotation = sourceRotation,
                type = SourceType.GALLERY,
                pipApplied = false,
                containsAudio = true,
            )
        } catch (e: IllegalArgumentException) {
            val message = "Cannot select track in MediaExtractor = $uri"
            Log.w("VideoEditorUtils", message, e)
            // SdkLog is used only when an external logger is configured.
            if (LogConfig.externalLogger != null) {
                SdkLog.log("VideoEditorUtils", message)
            }
        } catch (e: IOException) {
            val message = "Cannot extract duration of file = $uri"
            Log.w("VideoEditorUtils", message, e)
            if (LogConfig.externalLogger != null) {
                SdkLog.log("VideoEditorUtils", message)
            }
        }
        return videoRecordRange
    }

    override fun getKoin(): Koin {
        // Throws when Koin has not been started instead of returning null.
        return GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
    }
}
