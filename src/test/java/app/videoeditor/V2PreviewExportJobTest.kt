package app.videoeditor

import android.app.Activity
import android.media.MediaFormat
import android.widget.TextView
import app.ui.cover.ExtendedCoverImageFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import export.ExportSuccess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The V2 editor's export, from its full-screen preview's Export tapped where it stands: the cover screen, whose Done
 * starts the export, and the host gets the exported file; clips shorter than the minimum give the message on screen
 * and the preview closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player", "com.fenriro.sdk.ve.media.FFmpegVideoDecoder"],
    shadows = [io.ion.app.NativeDevice::class, io.ion.app.EncoderInputSurface::class],
)
class V2PreviewExportJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** The editor on two clips of [durationMs], the device with room for the export; its preview's Export tapped: the activity. */
    private fun exportFromThePreview(durationMs: Long): WelveFenActivity {
        val editor = EditorStart.openV2(clips = 2, durationMs = durationMs)
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        EditorStart.tap(editor.binding.previewButton)
        val preview = editor.parentFragmentManager.findFragmentByTag("VEV2PreviewFragment") as VideoPreviewFragment
        EditorStart.tap(preview.binding.editButton)
        return editor.requireActivity() as WelveFenActivity
    }

    private fun theExportReachesTheHost() {
        val activity = exportFromThePreview(3_000L)
        // The export reads the clip's last sample time, which Robolectric's extractor (moved on only by reads) seeks
        // forever where a track holds samples: from the cover on, it holds none for the clip, as in ExportJobTest, and
        // the export's file (named by the second it is made in), which it doesn't read from its muxer, is a video to it.
        ShadowMediaExtractor.reset()
        val now = System.currentTimeMillis()
        for (second in 0..60) {
            val name = "export/export_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date(now + second * 1000L)) + ".mp4"
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(File(activity.getExternalFilesDir(""), name).path), MediaFormat.createVideoFormat("video/avc", 720, 1280), ByteArray(0))
        }
        val cover = { activity.supportFragmentManager.findFragmentByTag("CoverFragment") as ExtendedCoverImageFragment? }
        EditorStart.idleUntil { cover()?.isResumed == true }
        EditorStart.tap(checkNotNull(cover()) { "the cover screen isn't shown" }.binding.extendedCoverImageDoneButton)
        EditorStart.idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<ExportSuccess>("EXTRA_EXPORTED_SUCCESS")!!
        assertTrue(File(result.videoList.single().sourceUri.path!!).exists())
    }

    private fun tooShortClipsShowTheMessageAndThePreviewCloses() {
        val activity = exportFromThePreview(400L)
        val message = { activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        EditorStart.idleUntil { message()?.isShown == true }

        assertEquals("The video can't be shorter than 1 s", message()?.text.toString())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("VEV2PreviewFragment"))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theExportReachesTheHostOnASmallScreen() = theExportReachesTheHost()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theExportReachesTheHostOnALargeScreen() = theExportReachesTheHost()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun tooShortClipsShowTheMessageAndThePreviewClosesOnASmallScreen() = tooShortClipsShowTheMessageAndThePreviewCloses()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun tooShortClipsShowTheMessageAndThePreviewClosesOnALargeScreen() = tooShortClipsShowTheMessageAndThePreviewCloses()
}
