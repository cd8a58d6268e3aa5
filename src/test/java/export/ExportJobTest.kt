package export

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.util.Size
import app.effects.media.SourceType
import app.export.ExportManager
import app.export.ExportTask
import app.export.error.ExportStoppedException
import app.hardware.VideoResolution
import app.progress.ProgressListener
import app.track.VideoRangeList
import app.track.VideoRecordRange
import com.fenriro.sdk.core.AspectRatio
import effect.timeline.Effects
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Export: the editor's session, handed on by the export step (ExportHelper), goes through the
 * export (its cover frame, the encoder and the muxer) once storage access is granted, and the host
 * gets the video file and its cover as the activity's result, at the size the licence allows (HD at
 * most). The clip's frames aren't decoded here: Robolectric's extractor holds no track for the
 * launcher's clip (the platform decoder's first try ends there), the native FFmpeg decoder of the
 * retry is a no-op under instrumentedPackages, and the export lets a second decoding failure pass
 * (ExportManager.exportWithRetry), so the file holds no frames.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.media.FFmpegVideoDecoder"])
class ExportJobTest : ExportJobsTestBase() {

    @Test
    fun theSessionIsExportedToAVideoThatGoesBackToTheHost() {
        val copy = launcher.editingFile!!
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }
        // Robolectric's extractor doesn't read what its muxer writes: the export's file, named by the
        // second it is made in (export_yyyyMMdd_HHmmss.mp4), is a 1 s video to it too.
        val exportDir = File(context.getExternalFilesDir(""), "export")
        val now = System.currentTimeMillis()
        for (second in 0..60) {
            val name = "export_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date(now + second * 1000L)) + ".mp4"
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, Uri.parse(File(exportDir, name).path)), video, ByteArray(16))
        }
        // Its frame at the export's preview offset (500 ms) is the cover the export takes.
        ShadowMediaMetadataRetriever.addFrame(context, Uri.fromFile(copy), 500_000L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888))
        val activity = handToTheExportStep(clips = 2) { it.requestStoragePermissions() }
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<ExportSuccess>("EXTRA_EXPORTED_SUCCESS")!!
        val exported = result.videoList.single()
        assertEquals("480x854, 1000 ms", "${exported.width}x${exported.height}, ${exported.durationMs} ms")
        assertTrue(File(exported.sourceUri.path!!).exists() && File(result.preview.path!!).exists())
        // Its exported_meta.txt lists the video and the two clips it was made of.
        val meta = JSONObject(File(result.metaUri.path!!).readText()).getJSONArray("videos").getJSONObject(0)
        assertEquals("480x854, 1000 ms", "${meta.getString("resolution")}, ${meta.getLong("duration")} ms")
        val sources = meta.getJSONArray("sources")
        assertEquals(listOf("gallery 1000", "gallery 1000"), (0 until sources.length()).map { sources.getJSONObject(it).run { "${getString("type")} ${getLong("duration")}" } })
    }

    @Test
    fun aSecondExportWaitsForTheRunningOneAndThenGetsItsOwn() {
        val manager = koin.get<ExportManager>()
        val running = manager.acquireExporter()
        // The running export holds its lock until it ends, then signals and lets go (ExportTask.export).
        running.lock.lock()
        val second = requestElsewhere(manager)
        Thread.sleep(300)
        running.finished.signalAll()
        running.lock.unlock()
        assertNotSame(running, second.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun anExportCancelledBeforeItsSetUpLetsTheNextOneStart() {
        val manager = koin.get<ExportManager>()
        val clip = VideoRecordRange(durationMs = 1000L, speed = 1f, sourceUri = Uri.fromFile(launcher.editingFile!!),
            type = SourceType.GALLERY, pipApplied = false, containsAudio = false)
        val params = ExportParams(VideoResolution.HD, AspectRatio(9.0 / 16), Effects(), VideoRangeList(listOf(clip)), false,
            context.cacheDir, ".mp4", "cancelled", 1f, emptyList(), Uri.EMPTY, null, Size(720, 1280), false)
        // The screen's cancel marks the task that was just handed out.
        val cancelled = manager.acquireExporter().apply { isCancelled = true }
        assertThrows(ExportStoppedException::class.java) {
            cancelled.export(context, ProgressListener(), manager.videoDecoderFactory, manager.maskFactory,
                File(context.cacheDir, "cancelled.mp4").path, params, isPrivateExport = false, checkForCancellation = false)
        }
        assertNotSame(cancelled, requestElsewhere(manager).get(5, TimeUnit.SECONDS))
    }

    /** The next export's request for an exporter, made on a thread of its own. */
    private fun requestElsewhere(manager: ExportManager) =
        Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }.submit(Callable<ExportTask> { manager.acquireExporter() })
}
