package export

import android.net.Uri
import android.os.Looper
import app.editor5.ExportParamsHolder
import app.ui.cover.ExtendedCoverImageFragment
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
        val activity = handToTheExportStep { it.handleDraftResult(null, false) }
        shadowOf(Looper.getMainLooper()).idle()
        val cover = activity.supportFragmentManager.findFragmentByTag("CoverFragment") as ExtendedCoverImageFragment

        cover.binding.extendedCoverImageDoneButton.performClick()
        val params = koin.get<ExportParamsHolder>().params!!
        idleUntil { params.coverUri != Uri.EMPTY }

        assertTrue(File(params.coverUri.path!!).exists())
        assertTrue(activity.viewModel.exporter.job != null)
    }
}
