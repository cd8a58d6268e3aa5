package app.prirenix

import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.databinding.OverlayRowBinding
import app.videoeditor.EditorStart
import io.ion.app.NativeDevice
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** AI clipping's sounds, volume and adjust panels over the screen, started as [AiClippingJobTest] starts it, tapped where each view stands. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingPanelsCoverJobTest {

    private val job = AiClippingJobTest()

    @After
    fun tearDown() = job.tearDown()

    private fun View.frame() = Rect().also { getGlobalVisibleRect(it) }

    /** A point of [panel]'s blank part (none of its controls there) over [beneath] where both stand on screen, or null. */
    private fun blankOver(panel: ViewGroup, beneath: View): Pair<Int, Int>? {
        val over = Rect()
        if (!beneath.isShown || !beneath.getGlobalVisibleRect(over) || !over.intersect(panel.frame())) return null
        val controls = panel.allViews.filter { it !== panel && it.isShown && (it !is ViewGroup || it.isClickable || it is RecyclerView) }.map { it.frame() }.toList()
        for (y in over.top until over.bottom step 2) for (x in over.left until over.right step 2) if (controls.none { it.contains(x, y) }) return x to y
        return null
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun eachPanelCoversTheScreenBeneathOn320x470() = eachPanelCoversTheScreenBeneath()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun eachPanelCoversTheScreenBeneathOn411x891() = eachPanelCoversTheScreenBeneath()

    /**
     * With the music volume dragged to 30 % and saved, the sounds panel, the volume panel and the adjust panel, each
     * opened by finger, are opaque; a finger on each one's blank part, where a theme cell, the music button, the
     * remove-music cross or play stands beneath, leaves the panel open, the saved volume, the music and playback as they were.
     */
    private fun eachPanelCoversTheScreenBeneath() {
        val (_, clipping) = job.openClipping()
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        val sounds = binding.sidePanel
        val openSounds = { job.openSoundsPanel(clipping) }
        val volume = binding.previewPanel
        val openVolume = {
            EditorStart.tap(sounds.recommendedSoundVolumeView)
            job.idleUntil { volume.root.isShown }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        openSounds()
        openVolume()
        val bar = volume.volumeSeekBar
        EditorStart.drag(bar, EditorStart.middleX(bar) + bar.width / 2f - bar.paddingRight, -(bar.width - bar.paddingLeft - bar.paddingRight) * 0.7f)
        EditorStart.tap(volume.rowBinding.secondaryView)
        job.idleUntil { !volume.root.isShown }
        assertNotEquals(1f, manager.uiState.musicVolume)

        val state = { listOf(manager.uiState.musicVolume, manager.selectedEffect?.sourceUri, manager.selectedEffect?.volume, manager.selectedEffect?.startOnSourceMs, clipping.viewModel.playbackState.value, clipping.viewModel.isRecommendedSoundShown) }
        val coversBeneath = { panel: ViewGroup ->
            assertTrue("$panel is not shown", panel.isShown && panel.alpha == 1f)
            assertEquals("$panel lets the screen beneath show through", PixelFormat.OPAQUE, panel.background?.opacity)
            val before = state()
            val beneath = binding.listView.children.toList() + listOf(binding.titledImage, binding.overlayImage, binding.closeButton)
            val points = beneath.mapNotNull { blankOver(panel, it) }
            assertTrue("$panel has no blank part over the screen beneath", points.isNotEmpty())
            for ((x, y) in points) {
                val now = SystemClock.uptimeMillis()
                for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    panel.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x.toFloat(), y.toFloat(), 0))
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                assertTrue("a tap at ($x, $y) on $panel closed it", panel.isShown)
                assertEquals("a tap at ($x, $y) on $panel reached the screen beneath", before, state())
            }
        }
        openSounds()
        coversBeneath(sounds.root)
        val applied = sounds.listView.children.first { it.findViewById<View>(R.id.adjustButton).isShown }
        EditorStart.tap(applied.findViewById(R.id.adjustButton))
        job.idleUntil { binding.surface.root.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        coversBeneath(binding.surface.root)
        EditorStart.tap((binding.surface.content as OverlayRowBinding).primaryView)
        job.idleUntil { !binding.surface.root.isShown && sounds.root.isShown }
        openVolume()
        coversBeneath(volume.root)
    }
}
