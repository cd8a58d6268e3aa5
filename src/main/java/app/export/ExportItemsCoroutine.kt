/*
 * Exports each ExportParams in list order and returns one ExportResultData per item, in that same
 * order. For each item it builds the output URI, runs exportWithRetry, optionally makes a GIF and
 * reads the duration of the exported video. Any exception is turned into a failed Result, so one
 * bad item does not stop the rest. A VideoInfo is then built for every item, success or failure.
 * It holds the wall-clock export time and a per-range summary whose start and end are shifted by
 * DurationHelper offsets.
 */
package app.export

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import app.effects.media.SourceType
import app.utils.LogConfig
import app.media7.CodecConfiguration
import app.parcel.VideoInfo
import app.parcel.VideoInfoRange
import app.progress.ProgressListener
import app.util4.SdkLog
import app.utils.importedTitle
import app.video2.DurationHelper
import export.ExportParams
import export.ExportResultData
import export.ExportedVideo
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class ExportItemsCoroutine(
    private val items: ArrayList<ExportParams>,
    private val dependencies: ExportDependencies,
    private val listener: ProgressListener,
    private val extras: Bundle
) {

    fun exportItems(): List<ExportResultData> {
        val context = dependencies.context
        return items.map { params ->
            val startTime = SystemClock.elapsedRealtimeNanos()
            val exportManager = dependencies.exportManager
            val exportResult: Result<ExportedVideo> = try {
                val videoPath = params.destDir.toString()
                val videoOutputFile = Uri.parse(videoPath).buildUpon().appendPath(
                    params.fileName + params.fileExt
                ).build()

                val preserveRotation = extras.getBoolean(
                    "EXTRA_KEEP_FILE_ROTATION",
                    false
                )
                // HEVC is tried only when useHevcIfPossible is set. On encoding errors,
                // exportWithRetry steps down to weaker codec configurations by itself.
                exportManager.exportWithRetry(
                    context,
                    if (params.useHevcIfPossible) CodecConfiguration.HEVC else CodecConfiguration.AVC_PROFILES,
                    params,
                    videoOutputFile,
                    listener,
                    isRestarted = false,
                    preserveRotation
                )
                val gifParams = params.interactivePreviewParams
                val gifOutputFile = gifParams?.let {
                    // The GIF URI depends only on whether destFile exists after makeGif. If the
                    // file is absent it is Uri.EMPTY, and it is also Uri.EMPTY when there are no
                    // preview params.
                    exportManager.gifMaker.makeGif(videoOutputFile.toString(), it, overwrite = false)
                    val resultFile = it.destFile
                    if (resultFile.exists()) {
                        Uri.fromFile(resultFile)
                    } else {
                        Uri.EMPTY
                    }
                } ?: Uri.EMPTY

                val durationMs = exportManager.videoDurationExtractor.getDurationFromUri(
                    context,
                    videoOutputFile
                )

                Result.success(
                    ExportedVideo(
                        videoOutputFile, params.size.width, params.size.height, params.extraAudioFile,
                        gifOutputFile, durationMs
                    )
                )
            } catch (e: Exception) {
                // The error is logged and wrapped, and map continues with the next item.
                Log.e(TAG, "Cannot export media with params = $params", e)
                if (LogConfig.externalLogger != null) SdkLog.log(TAG, "Cannot export media with params = $params")
                Result.failure(e)
            }

            // The range info below is built even when the export failed.
            val durationHelper = DurationHelper()
            val range = params.videoRangeList.data
            durationHelper.setSources(range)

            val endTime = SystemClock.elapsedRealtimeNanos()
            val elapsedTimeMs = TimeUnit.NANOSECONDS.toMillis(endTime - startTime)

            // A failed export reports an exported duration of 0.
            val duration = exportResult.getOrNull()?.durationMs ?: 0L

            val videoInfoParams = VideoInfo(
                exportTaskDurationMs = elapsedTimeMs,
                exportedVideoDurationMs = duration,
                size = params.size,
                aspectRatio = params.aspectRatio.aspect,
                effects = params.effects,
                musicEffects = params.musicEffects,
                sources = ArrayList(range.mapIndexed { index, range ->
                    VideoInfoRange(
                        title = importedTitle(context, range.sourceUri),
                        // Camera ranges with picture-in-picture are reported as PIP
                        type = (range.type
                            .takeUnless { it == SourceType.CAMERA && range.pipApplied }
                            ?: SourceType.PIP).name.lowercase(Locale.ENGLISH),
                        duration = range.durationMs,
                        startMs = range.playFromMs.toInt() + durationHelper.getOffset(index),
                        endMs = range.playToMs.toInt() + durationHelper.getOffset(index),
                    )
                })
            )

            // Each item's result is paired with its info, even when the result is a failure.
            ExportResultData(
                result = exportResult,
                info = videoInfoParams
            )
        }
    }

    companion object {
        private const val TAG = "ExportTask"
    }
}
