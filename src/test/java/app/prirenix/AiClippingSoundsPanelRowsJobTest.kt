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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.prirenix.PrireNixFragment
import java.time.Duration

/** AI clipping's sounds panel with three rows (the 2 s theme "brief", pulse and tide), opened as AiClippingAdjustPanelJobTest opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingSoundsPanelRowsJobTest {

    private val adjust = AiClippingAdjustPanelJobTest()
    private val job = adjust.job

    @After
    fun tearDown() = adjust.tearDown()

    private fun View.frame() = Rect().also { getGlobalVisibleRect(it) }

    /** With the panel shown, play and the duration stand wholly on screen (as enlarged), clear of it, and a finger on play toggles playback. */
    private fun playStandsClearOfThePanel(clipping: PrireNixFragment) {
        val binding = clipping.binding
        val panel = binding.sidePanel.root
        job.idleUntil { panel.isShown && panel.alpha == 1f && binding.closeButton.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        for (view in listOf(binding.closeButton, binding.subtitleText)) {
            val frame = view.frame()
            assertTrue("$view is cut off at $frame", frame.width() >= (view.width * view.scaleX).toInt() && frame.height() >= (view.height * view.scaleY).toInt())
            assertFalse("$view at $frame is under the sounds panel at ${panel.frame()}", Rect.intersects(frame, panel.frame()))
        }
        val before = clipping.viewModel.playbackState.value
        EditorStart.tap(binding.closeButton)
        job.idleUntil { clipping.viewModel.playbackState.value != before }
        assertNotEquals(before, clipping.viewModel.playbackState.value)
    }

    /**
     * Opened, and again after the adjust panel's Save and its Cancel, play stands clear of the panel and toggles
     * playback; a finger's drag up the list brings its last row wholly into the panel.
     */
    private fun playStandsClearOfThePanelAndTheRowsScrollWithinIt() {
        val clipping = adjust.openSoundsPanelOnThreeThemes()
        val binding = clipping.binding
        playStandsClearOfThePanel(clipping)
        val buttons = binding.surface.content as OverlayRowBinding
        val list = binding.sidePanel.listView
        adjust.openAdjustPanel(clipping)
        EditorStart.tap(buttons.secondaryView)
        playStandsClearOfThePanel(clipping)
        EditorStart.tap(list.children.first { it.findViewById<TextView>(R.id.trackTitle).text == "pulse" }.findViewById(R.id.adjustButton))
        job.idleUntil { binding.surface.root.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        EditorStart.tap(buttons.primaryView)
        playStandsClearOfThePanel(clipping)

        EditorStart.drag(list, EditorStart.middleX(list), 0f, -list.height.toFloat())
        val last = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("tide", last.findViewById<TextView>(R.id.trackTitle).text.toString())
        assertTrue("the last row at ${last.frame()} is not wholly in the panel at ${binding.sidePanel.root.frame()}",
            last.isShown && last.frame().height() == last.height && binding.sidePanel.root.frame().contains(last.frame()))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun playStandsClearOfThePanelAndTheRowsScrollWithinItOn320x470() = playStandsClearOfThePanelAndTheRowsScrollWithinIt()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun playStandsClearOfThePanelAndTheRowsScrollWithinItOn411x891() = playStandsClearOfThePanelAndTheRowsScrollWithinIt()
}
