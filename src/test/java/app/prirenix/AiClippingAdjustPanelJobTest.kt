package app.prirenix

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.databinding.OverlayRowBinding
import app.videoeditor.EditorStart
import io.ion.app.NativeDevice
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.prirenix.PrireNixFragment
import java.io.File
import java.time.Duration
import java.util.Locale

/** AI clipping's adjust panel, opened by the applied track's adjust button, where a finger moves the track's cut. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingAdjustPanelJobTest {

    internal val job = AiClippingJobTest()

    @After
    fun tearDown() = job.tearDown()

    /** The screen on a 2 s theme (a clipping template and track made here, "brief", first by name), the sounds panel open on the three themes' tracks. */
    internal fun openSoundsPanelOnThreeThemes(): PrireNixFragment {
        File(RuntimeEnvironment.getApplication().filesDir, "autocut/templates").apply { mkdirs() }
            .resolve("brief.json").writeText("""{"track": {"name": "brief", "start": 0.0, "end": 2.0}, "beats": [1.0]}""")
        File(job.tracks, "brief.wav").writeBytes(ByteArray(8_000) { (it % 30 - 15).toByte() })
        val (_, clipping) = job.openClipping()
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        job.openSoundsPanel(clipping)
        assertEquals("brief", manager.selectedEffect!!.sourceTitle)
        job.idleUntil { binding.sidePanel.listView.adapter?.itemCount == 3 && binding.sidePanel.listView.childCount > 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return clipping
    }

    /**
     * Pulse's row (its track 4 s, longer than the video) in the shown sounds panel tapped where it stands: pulse is the
     * music; its row, with the adjust button.
     */
    internal fun pickPulse(clipping: PrireNixFragment): View {
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        val pulse = { binding.sidePanel.listView.children.firstOrNull { it.findViewById<TextView>(R.id.trackTitle).text == "pulse" } }
        job.idleUntil { binding.sidePanel.root.isShown && pulse() != null }
        EditorStart.tap(pulse()!!.findViewById(R.id.clickArea))
        job.idleUntil { manager.selectedEffect?.sourceTitle == "pulse" && pulse()?.findViewById<View>(R.id.adjustButton)?.isShown == true }
        return pulse()!!
    }

    /** Then pulse picked and its adjust button tapped where it stands. */
    internal fun openAdjustPanel(clipping: PrireNixFragment = openSoundsPanelOnThreeThemes()): PrireNixFragment {
        val binding = clipping.binding
        EditorStart.tap(pickPulse(clipping).findViewById(R.id.adjustButton))
        job.idleUntil { binding.surface.root.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return clipping
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theAdjustPanelsControlsStandApartOnScreenOn320x470() = theAdjustPanelsControlsStandApartOnScreen()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theAdjustPanelsControlsStandApartOnScreenOn411x891() = theAdjustPanelsControlsStandApartOnScreen()

    /** In the adjust panel, Cancel, Save, the cut, the track's name and its times each stand wholly on screen, none over another. */
    private fun theAdjustPanelsControlsStandApartOnScreen() {
        val panel = openAdjustPanel().binding.surface
        val buttons = panel.content as OverlayRowBinding
        val controls = listOf(buttons.primaryView, buttons.secondaryView, panel.trackCut, panel.subtitle, panel.rightHandle, panel.leftHandle)
        val frames = controls.map { view -> Rect().also { assertTrue("$view is hidden or off the screen", view.isShown && view.getGlobalVisibleRect(it) && it.width() == view.width && it.height() == view.height) } }
        for ((i, frame) in frames.withIndex()) for (j in i + 1 until frames.size) assertFalse("${controls[i]} and ${controls[j]} overlap", Rect.intersects(frame, frames[j]))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aDraggedCutMovesTheTracksStartOnSaveAndNotOnCancelOn320x470() = aDraggedCutMovesTheTracksStartOnSaveAndNotOnCancel()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aDraggedCutMovesTheTracksStartOnSaveAndNotOnCancelOn411x891() = aDraggedCutMovesTheTracksStartOnSaveAndNotOnCancel()

    /**
     * The panel shows pulse's cut at 0 of its 4 s; the cut dragged left by half its width (the 2 s video) starts 1 s
     * in, and Save keeps that start; opened again and dragged on, Cancel puts it back; each close gives play back.
     */
    private fun aDraggedCutMovesTheTracksStartOnSaveAndNotOnCancel() {
        val clipping = openAdjustPanel()
        val binding = clipping.binding
        val panel = binding.surface
        val manager = clipping.viewModel.prireNixManager
        val time = { ms: Long -> clipping.viewModel.timelineDurationFormatter.format(ms, Locale.getDefault()) }
        assertEquals(listOf("pulse", time(0), time(4000)), listOf(panel.subtitle, panel.rightHandle, panel.leftHandle).map { (it as TextView).text.toString() })
        assertFalse(binding.closeButton.isShown)
        val buttons = panel.content as OverlayRowBinding
        val closeBy = { button: View ->
            EditorStart.tap(button)
            job.idleUntil { !panel.root.isShown && binding.closeButton.isShown }
            assertFalse(manager.uiState.isPlayDisabled)
            assertTrue(binding.closeButton.isShown)
        }

        EditorStart.drag(panel.trackCut, EditorStart.middleX(panel.trackCut), -panel.trackCut.width / 2f)
        val start = manager.selectedEffect!!.startOnSourceMs
        assertEquals(1000.0, start.toDouble(), 10.0)
        job.idleUntil { (panel.rightHandle as TextView).text == time(start) }
        assertEquals(time(start), (panel.rightHandle as TextView).text.toString())
        closeBy(buttons.secondaryView)
        assertEquals(start, manager.selectedEffect!!.startOnSourceMs)

        val pulse = binding.sidePanel.listView.children.first { it.findViewById<TextView>(R.id.trackTitle).text == "pulse" }
        EditorStart.tap(pulse.findViewById(R.id.adjustButton))
        job.idleUntil { panel.root.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        EditorStart.drag(panel.trackCut, EditorStart.middleX(panel.trackCut), -panel.trackCut.width / 4f)
        assertTrue(manager.selectedEffect!!.startOnSourceMs > start + 400)
        closeBy(buttons.primaryView)
        assertEquals(start, manager.selectedEffect!!.startOnSourceMs)
    }
}
