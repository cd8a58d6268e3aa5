package export

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import java.io.File
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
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
}
