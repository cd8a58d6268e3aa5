package app.export

import android.content.Context
import android.net.Uri
import android.util.Log
import app.export.error.EncodingException
import app.export.error.WrappedIOException
import app.license.Platform
import app.utils.LogConfig
import app.sellafen.MaskRendererFactory
import app.media7.CodecConfiguration
import app.media7.MediaDurationReader
import app.progress.ProgressListener
import app.util4.SdkLog
import app.video.decode.GifMaker
import app.video.decode.VideoDecoderFactory
import export.ExportParams
import kotlin.concurrent.withLock

/**
 * Hands out one exporter at a time and retries failed exports.
 */
class ExportManager(
    val videoDecoderFactory: VideoDecoderFactory,
    val maskFactory: MaskRendererFactory,
    val gifMaker: GifMaker,
    val videoDurationExtractor: MediaDurationReader
) {
    /**
     * Last exporter handed out. A new one is only created after it has finished.
     */
    @Volatile
    var cachedExporter: ExportTask? = null

    /** The export running now, or the last one. */
    val currentTask: ExportTask? get() = cachedExporter

    init {
        // Only logs a warning; construction still succeeds without export support.
        if (!Platform.license().supportsExportApi) {
            val message = "!!! THE LICENSE DOES NOT SUPPORT EXPORT API !!!"
            Log.w("FenriroLicense", message)
            if (LogConfig.externalLogger != null) SdkLog.log("FenriroLicense", message)
        }
    }

    /**
     * Waits until the previous exporter has finished, then creates a new one.
     */
    fun acquireExporter(): ExportTask {
        // If the previous exporter's lock is held, this blocks until it can take that lock before
        // replacing it. An unlocked exporter is dropped at once.
        cachedExporter?.apply {
            if (lock.isLocked) {
                lock.withLock {
                    // The lock is held for the whole run, so taking it means the run has ended.
                }
            }
        }
        cachedExporter = null
        // Stored before it is returned, so the next caller waits on this one.
        return ExportTask().also { cachedExporter = it }
    }

    /**
     * Export media. On a decoding error the export is restarted once.
     * On an encoding error it is restarted with a safer codec configuration while one is left.
     */
    fun exportWithRetry(
        context: Context,
        codecConfiguration: CodecConfiguration,
        params: ExportParams,
        videoOutputFile: Uri,
        listener: ProgressListener?,
        isRestarted: Boolean,
        preserveRotation: Boolean
    ) {
        try {
            acquireExporter().export(
                context = context,
                progressListener = listener ?: ProgressListener(),
                videoDecoderFactory = videoDecoderFactory,
                maskFactory = maskFactory,
                resultFilePath = videoOutputFile.toString(),
                params = params,
                isPrivateExport = isRestarted,
                checkForCancellation = preserveRotation,
                codecConfiguration = codecConfiguration
            )
        } catch (e: WrappedIOException) {
            Log.w(TAG, "Export error while decoding. Reason: ${e.cause}", e)
            if (LogConfig.externalLogger != null) SdkLog.log(TAG, "Export error while decoding. Reason: ${e.cause}")

            // A decoding error is retried only once. A second one is logged and not rethrown, so
            // the caller sees a normal return.
            if (isRestarted.not()) {
                Log.d(TAG, "Restart export!")
                if (LogConfig.externalLogger != null) SdkLog.log(TAG, "Restart export!")
                exportWithRetry(
                    context = context,
                    codecConfiguration = codecConfiguration,
                    params = params,
                    videoOutputFile = videoOutputFile,
                    listener = listener,
                    isRestarted = true,
                    preserveRotation = preserveRotation
                )
            }
        } catch (e: EncodingException) {
            Log.w(TAG, "Export error while encoding. Codec = $codecConfiguration. Reason = ${e.cause}", e)
            if (LogConfig.externalLogger != null) SdkLog.log(TAG, "Export error while encoding. Codec = $codecConfiguration. Reason = ${e.cause}")

            // The fallback chain is HEVC to AVC_PROFILES to BASELINE; any other configuration has
            // no fallback.
            val newConfiguration = when (codecConfiguration) {
                CodecConfiguration.HEVC -> CodecConfiguration.AVC_PROFILES
                CodecConfiguration.AVC_PROFILES -> CodecConfiguration.BASELINE
                else -> codecConfiguration
            }

            // When no fallback is left, the error is logged and rethrown.
            if (newConfiguration != codecConfiguration) {
                Log.d(TAG, "Restart export with configuration = $newConfiguration")
                if (LogConfig.externalLogger != null) SdkLog.log(TAG, "Restart export with configuration = $newConfiguration")
                // isRestarted is passed through unchanged, so the single decoding retry is still
                // available after a codec change.
                exportWithRetry(
                    context = context,
                    codecConfiguration = newConfiguration,
                    params = params,
                    videoOutputFile = videoOutputFile,
                    listener = listener,
                    isRestarted = isRestarted,
                    preserveRotation = preserveRotation
                )
            } else {
                throw e
            }
        }
    }

    companion object {
        private const val TAG = "ExportTask"
    }
}
