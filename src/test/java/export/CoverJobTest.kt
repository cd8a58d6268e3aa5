package export

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.captions2.ExportHelper
import app.editor5.ExportParamsHolder
import app.effects.media.SourceType
import app.track.EntryPoint
import app.track.VideoRangeList
import app.track.VideoRecordRange
import app.ui.cover.ExtendedCoverImageFragment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import effect.timeline.Effects
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs

/**
 * Choose a cover: after the export step the cover screen opens (what follows the drafts result by
 * default); Done grabs the preview player's frame (the player's renderer is a no-op stand-in here),
 * saves it as the session's cover, and the export starts with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "app.video.player.VideoPlayerThread",
    "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"])
class CoverJobTest : ExportJobsTestBase() {

    @Test
    fun theFrameChosenIsSavedAsTheCoverThatTheExportTakes() {
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        // The device has room for the export (Robolectric's file system reports none by default).
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val clip = VideoRecordRange(durationMs = 1000L, speed = 1f, sourceUri = Uri.fromFile(launcher.editingFile!!),
            type = SourceType.GALLERY, pipApplied = false, containsAudio = false)
        koin.get<ExportHelper>().export(true, VideoRangeList(listOf(clip)), { _, _ -> activity.handleDraftResult(null, false) },
            extras = Bundle(), musicEffects = emptyList(), videoVolume = 1f, effects = Effects())
        shadowOf(Looper.getMainLooper()).idle()
        val cover = activity.supportFragmentManager.findFragmentByTag("CoverFragment") as ExtendedCoverImageFragment

        cover.binding.extendedCoverImageDoneButton.performClick()
        val params = koin.get<ExportParamsHolder>().params!!
        for (wait in 1..100) {
            if (params.coverUri != Uri.EMPTY) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        assertTrue(File(params.coverUri.path!!).exists())
        assertTrue(activity.viewModel.exporter.job != null)
    }
}
