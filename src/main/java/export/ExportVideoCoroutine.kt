/*
 * Runs one video export from start to finish, as a suspend extension on the export view model. It
 * resets the preview, loads a cover picture, builds one export task and adapts its watermark,
 * resolution, size and effect geometry. It then exports the task on the background dispatcher and
 * reports the outcome on the main dispatcher. The cover result gates everything: a failed cover
 * reports an error and cancels the job before any export work begins. On success, the per-item
 * results are folded into one outcome, and a metadata JSON file and a copy of the cover are
 * written into the export directory.
 */
package export

import analytics.events.EventHub
import analytics.model.ExportEvent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import app.export.CoverPictureCoroutine
import app.export.ExportItemsCoroutine
import app.ui.toPx
import app.hardware.DefaultResolution
import app.hardware.DispatcherHolder
import app.hardware.VideoResolution
import app.hardware.VideoSourceResolution
import app.license.Platform
import app.media3.MetadataHandle
import app.progress.ProgressListener
import app.util4.SdkLog
import app.utils.LogConfig
import app.watermark.DefaultWatermarkProvider
import app.watermark.WatermarkConfig
import app.watermark.WatermarkProviderHolder
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.google.android.gms.internal.auth.n_2
import java.io.File
import java.nio.Buffer
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun ExportViewModel.exportVideoCoroutine(params: ExportTaskParams) {
    withContext(DispatcherHolder.dispatchers.main) {
        ResetPreviewAction(this@exportVideoCoroutine).execute()
    }

    // The start callback is cleared right after it runs, so reusing the same params object does
    // not fire it a second time.
    params.doOnStart?.invoke()
    params.doOnStart = null

    val dataProvider = exportDataProvider
    // The async block is awaited at once, so this coroutine suspends until the cover loads on the
    // background dispatcher; the Result it returns is checked before anything else.
    val coverPictureAsycResult = dataProvider.codecInfo.async(DispatcherHolder.dispatchers.background) {
        CoverPictureCoroutine(params, dataProvider).loadCover()
    }.await()
    if (coverPictureAsycResult.isFailure) {
        withContext(DispatcherHolder.dispatchers.main) {
            (PreviewErrorReporter(this@exportVideoCoroutine, null) as suspend CoroutineScope.() -> Any)(this)
        }
        // The job is the coroutine that startExport launches to run this function, so cancelling
        // it here, and then returning, ends the export.
        job?.cancel()
        return
    }
    val exportedPreview: ExportedPreview? = coverPictureAsycResult.getOrNull()
    withContext(DispatcherHolder.dispatchers.main) {
        (ResultUriReporter(this@exportVideoCoroutine, exportedPreview, null) as suspend CoroutineScope.() -> Any)(this)
    }
    // The listener holds the view model and the cover, so progress reported during the export can
    // reach both.
    val progressListener = ProgressListener().apply {
        viewModel = this@exportVideoCoroutine
        coverPicture = exportedPreview
    }

    // Build the export task for the video with the watermark applied
    val taskFactory = dataProvider.exportParamsProvider
    val videoRangeList = params.videoRanges
    val musicEffects = params.musicEffects
    val destDir = n_2.F(taskFactory.exportDir)
    // The destination directory is deleted and recreated, so each export starts empty and files
    // from earlier exports are lost.
    destDir.deleteRecursively()
    destDir.mkdirs()
    val defaultResolution = DefaultResolution
    val extraAudioFile = Uri.EMPTY
    val size = Size(0, 0)
    val watermarkedEffects = params.effects.withWatermark(
        taskFactory.watermarkBuilder,
        WatermarkConfig(16.toPx)
    )
    val fileName = "export_" + taskFactory.mediaFileNameHelper.formatNow()
    // The volume is clamped to the range 0 to 1; for example, 1.4 becomes 1.0 and -0.2 becomes
    // 0.0.
    val volume = min(max(0.0F, params.videoVolume), 1.0F)
    val aspectRatio = AspectRatio(0.0)
    // This exception is thrown inside the launched coroutine, after the cover has already been
    // reported, and no error reporter runs for it.
    if (videoRangeList == null) {
        throw IllegalArgumentException("'videoRanges' must be set!")
    }
    if (fileName == null) {
        throw IllegalArgumentException("'fileName' must be set!")
    }

    val exportTasks = listOf(
        ExportParams(
            defaultResolution,
            aspectRatio,
            watermarkedEffects,
            videoRangeList,
            true,
            destDir,
            ".mp4",
            fileName,
            volume,
            musicEffects,
            extraAudioFile,
            null,
            size,
            true
        )
    ).map { task ->
        val taskEffects = if (!Platform.current().watermarkRemoved) {
            task.effects.withoutType(5).withWatermark(
                WatermarkProviderHolder(DefaultWatermarkProvider(dataProvider.context)),
                WatermarkConfig(16.toPx)
            )
        } else {
            task.effects
        }

        val (exportResolution, exportSize) = when (val taskResolution = task.resolution) {
            is VideoSourceResolution -> {
                // The size stays 0x0 if the metadata cannot be opened. A rotation of 90 or 270
                // swaps the sides, so a 1920x1080 source rotated 90 yields 1080x1920; use closes
                // the handle.
                var sourceSize = Size(0, 0)
                val context = dataProvider.context
                val uri = task.videoRangeList.data.first().sourceUri
                runCatching {
                    MetadataHandle.open(context, uri)
                }.getOrNull()?.use { handle ->
                    val rotation = handle.getRotation()
                    sourceSize = if (rotation != 90 && rotation != 270) {
                        Size(handle.getWidth(), handle.getHeight())
                    } else {
                        Size(handle.getHeight(), handle.getWidth())
                    }
                }
                Pair(taskResolution, sourceSize)
            }
            is VideoResolution -> {
                // Without the license feature the resolution is limited to HD
                val limitedResolution = if (!Platform.license().supportsFHD) {
                    if (taskResolution <= VideoResolution.HD) taskResolution else VideoResolution.HD
                } else {
                    taskResolution
                }
                // Without FHD support, a resolution above HD is capped to HD. The size, however,
                // is calculated from taskResolution.value.
                val resolutionSize = dataProvider.mediaSizeResolver.calculateSize(taskResolution.value, params.aspect)
                Pair(limitedResolution, resolutionSize)
            }
            is DefaultResolution -> {
                // The resolution comes from the hardware class's aspectRatioSource and is capped
                // the same way as an explicit VideoResolution.
                val settingsResolution = dataProvider.hardwareClassProvider.hardwareClass.aspectRatioSource
                val limitedResolution = if (!Platform.license().supportsFHD) {
                    if (settingsResolution <= VideoResolution.HD) settingsResolution else VideoResolution.HD
                } else {
                    settingsResolution
                }
                val resolutionSize = dataProvider.mediaSizeResolver.calculateSize(settingsResolution.value, params.aspect)
                Pair(limitedResolution, resolutionSize)
            }
        }

        // Rescaling happens only when a target resolution is set and differs from the task's
        // resolution.
        val targetResolution = params.videoResolution
        if (targetResolution != null) {
            val sourceResolution = task.resolution
            if (targetResolution != sourceResolution) {
                // With a VideoResolution source, the scale is source value over target value: 1080
                // against 720 gives 1.5. Otherwise it is the export size's shorter side over the
                // cover frame's shorter side: a 1080x1920 export with a 540x960 cover gives 2.0.
                val scale = if (sourceResolution is VideoResolution) {
                    sourceResolution.value.toFloat() / targetResolution.value
                } else {
                    minOf(exportSize.width, exportSize.height).toFloat() /
                        minOf(params.coverFrameSize.width, params.coverFrameSize.height)
                }
                // Rescale render params of effects with types 7, 2, 6 and 10 to the exported resolution
                val effectItems = taskEffects.visualStack.toMutableList()
                taskEffects.visualStack.clear()
                for (item in effectItems) {
                    val drawable = item.drawable as EffectRendererFactory
                    if (drawable.type != 7 && drawable.type != 2 && drawable.type != 6 && drawable.type != 10) {
                        taskEffects.visualStack.add(item)
                    } else {
                        val itemCopy = item.copyEffect()
                        val renderParamsProvider = (itemCopy.drawable as EffectRendererFactory).renderParamsProvider as? QuadVertices
                        if (renderParamsProvider != null) {
                            val buffer = renderParamsProvider.vertexBuffer
                            val capacity = buffer.capacity()
                            val values = FloatArray(capacity)
                            // Filling an array the size of the capacity requires the buffer's
                            // position to be 0. The rewind afterwards restores that position, so
                            // the buffer can be read again.
                            buffer.get(values)
                            (buffer as Buffer).rewind()
                            val scaled = values.map { it * scale }.toFloatArray()
                            // Only the first eight scaled values are passed on, so a buffer
                            // holding fewer than eight floats throws here.
                            renderParamsProvider.setValues(
                                scaled[0], scaled[1], scaled[2], scaled[3],
                                scaled[4], scaled[5], scaled[6], scaled[7]
                            )
                        }
                        taskEffects.visualStack.add(itemCopy)
                    }
                }
            }
        }

        // The copy swaps in the chosen resolution and size, the params' aspect in place of the
        // zero aspect ratio, and the rewritten effects.
        task.copy(
            resolution = exportResolution,
            aspectRatio = params.aspect,
            effects = taskEffects,
            size = exportSize
        )
    }

    val extras = exportBundle
    // exportItems returns one result per task; each carries a VideoInfo and a Result.
    val exportResults = dataProvider.codecInfo.async(DispatcherHolder.dispatchers.background) {
        ExportItemsCoroutine(ArrayList(exportTasks), dataProvider, progressListener, extras).exportItems()
    }.await()

    val videoBundles = ArrayList<app.parcel.VideoInfo>(exportResults.size)
    for (exportResult in exportResults) {
        videoBundles.add(exportResult.info)
    }

    // The bundle request is started from the collected infos and awaited only after the results
    // are extracted.
    val bundleDeferred =
        exportBundleProvider.createRequest(params.additionalExportData, videoBundles)

    val videoList = exportResults.map { it.result }

    val results = videoList
    val bundle = bundleDeferred.await()
    // An empty list, or any failure, yields ExportFailure with the first exception found, or an
    // IllegalStateException if none carries one. Otherwise every value is cast to ExportedVideo,
    // and the cover's getOrThrow cannot throw because the failed-cover path returned earlier.
    val romResult =
        if (results.isEmpty() || results.any { it.isFailure }) {
            ExportFailure(
                results.firstNotNullOfOrNull { it.exceptionOrNull() }
                    ?: IllegalStateException("No exception in export video and preview tasks!")
            )
        } else {
            ExportSuccessWithBundle(
                results.map { it.getOrThrow() as ExportedVideo },
                bundle,
                coverPictureAsycResult.getOrThrow()
            )
        }

    when (romResult) {
        is ExportSuccessWithBundle -> {
            var videoList: List<ExportedVideo> = romResult.videoList
            var bundle = romResult.exportBundle
            val event = ExportEvent(videoBundles, true)
            Log.d("ExportFlowManager", "Export Video and PREVIEW finished successfully!")
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("ExportFlowManager", "Export Video and PREVIEW finished successfully!")
            }

            // Any exception while writing the output files becomes ExportError with
            // EXPORT_RESULT_ERROR. In that case the event and the state report below still run.
            val exportResult = try {
                val export = n_2.F(exportDir)
                if (!export.exists()) {
                    export.mkdirs()
                }
                val exportedDataFile = File(export, "exported_meta.txt")
                val coverDir = File(export, "exported_preview.png")
                val exportedVideos = videoList
                val previewSrcUri = romResult.preview.imageUri
                // The cover is copied to exported_preview.png, overwriting any earlier copy. A
                // preview URI with no encoded path gives Uri.EMPTY.
                val covers =
                    previewSrcUri.encodedPath
                        ?.let { path ->
                            File(path).copyTo(coverDir, overwrite = true)
                            Uri.fromFile(coverDir)
                        }
                        ?: Uri.EMPTY
                // The event is mapped by eventConverter, wrapped in a JSONObject and written as
                // text to exported_meta.txt.
                val eventDataJson = eventConverter
                    .map(event)
                    .let(::JSONObject)
                    .toString()
                exportedDataFile.writeText(eventDataJson)
                ExportSuccess(
                    videoList = ArrayList(exportedVideos),
                    preview = covers,
                    metaUri = Uri.fromFile(exportedDataFile),
                    additionalExportData = bundle
                )
            } catch (e: Exception) {
                Log.e("ExportFlowManager", "Cannot complete export!", e)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("ExportFlowManager", "Cannot complete export!")
                }
                ExportError(ExportErrorType.EXPORT_RESULT_ERROR)
            }

            if (exportResult is ExportSuccess) {
                for (video in exportResult.videoList) {
                    val manager = publishManager
                }
            }

            if (exportResult is ExportSuccess) {
                // Drafts are flushed only when the export files were written.
                exportSessionHelper.flushDrafts()
            }

            // This event's flag shows whether the file-writing step succeeded. The local event
            // built earlier always carries true and is used only for the metadata file.
            EventHub.post(
                ExportEvent(videoBundles, exportResult is ExportSuccess)
            )

            withContext(DispatcherHolder.dispatchers.main) {
                (StateUpdateReporter(this@exportVideoCoroutine, exportResult, null) as suspend CoroutineScope.() -> Any)(this)
            }
        }
        is ExportFailure -> {
            // The failure path logs the stored error, posts a failed event and reports the
            // ExportFailure on the main dispatcher.
            Log.e("ExportFlowManager", "Could not complete export video or preview!", romResult.error)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log("ExportFlowManager", "Could not complete export video or preview!")
            }
            EventHub.post(ExportEvent(videoBundles, false))
            withContext(DispatcherHolder.dispatchers.main) {
                (ExportErrorReporter(this@exportVideoCoroutine, romResult, null) as suspend CoroutineScope.() -> Any)(this)
            }
        }
    }
}

/**
 * Starts exporting [params] on the view model's background scope; [ExportViewModel.job] is the
 * running export, so cancelling it stops the export.
 */
fun ExportViewModel.startExport(params: ExportTaskParams) {
    // Assigning job replaces the reference to any earlier export job.
    job = scope.launch { exportVideoCoroutine(params) }
}
