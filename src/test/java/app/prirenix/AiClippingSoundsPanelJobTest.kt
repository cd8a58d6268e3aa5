package app.prirenix

import android.graphics.Rect
import android.os.Looper
import android.view.View
import app.videoeditor.EditorStart
import io.ion.app.NativeDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.Socket
import java.time.Duration

/** AI clipping's sounds panel and the theme's progress, started as AiClippingJobTest starts the screen, tapped where each view stands. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingSoundsPanelJobTest {

    private val job = AiClippingJobTest()

    @After
    fun tearDown() = job.tearDown()

    private fun View.frame() = Rect().also { getGlobalVisibleRect(it) }

    /** The panel's playing-track bar, tapped where it stands, closes the panel and playback goes on. */
    private fun theBarClosesTheSoundsPanel() {
        val clipping = job.openSoundsPanel()
        EditorStart.tap(clipping.binding.actionBar)
        job.idleUntil { clipping.binding.sidePanel.root.visibility == View.GONE }
        assertEquals(View.GONE, clipping.binding.sidePanel.root.visibility)
        assertFalse(clipping.viewModel.isRecommendedSoundShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The bar goes with its panel: it takes no tap meant for the screen.
        assertFalse(clipping.binding.actionBar.isShown)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theBarClosesTheSoundsPanelOn320x470() = theBarClosesTheSoundsPanel()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theBarClosesTheSoundsPanelOn411x891() = theBarClosesTheSoundsPanel()

    /** After each close the card, play and the duration stand where and as large as before; each reopening shows the panel at alpha 1. */
    private fun eachCloseRestoresTheCardAndEachReopeningShowsThePanel() {
        val (_, clipping) = job.openClipping()
        val binding = clipping.binding
        val views = listOf(binding.cardLayout, binding.closeButton, binding.subtitleText)
        job.idleUntil { binding.cardLayout.isShown && binding.cardLayout.width > 0 }
        val frames = views.map { it.frame() }
        job.openSoundsPanel(clipping)
        repeat(2) {
            assertTrue(binding.cardLayout.scaleX < 1f)
            EditorStart.tap(binding.actionBar)
            job.idleUntil { binding.sidePanel.root.visibility == View.GONE }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(frames, views.map { it.frame() })
            assertEquals(List(6) { 1f }, views.flatMap { listOf(it.scaleX, it.scaleY) })
            job.openSoundsPanel(clipping)
            assertEquals(1f, binding.sidePanel.root.alpha)
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun eachCloseRestoresTheCardAndEachReopeningShowsThePanelOn320x470() = eachCloseRestoresTheCardAndEachReopeningShowsThePanel()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun eachCloseRestoresTheCardAndEachReopeningShowsThePanelOn411x891() = eachCloseRestoresTheCardAndEachReopeningShowsThePanel()

    /**
     * The spinner stands on the card while the theme's track is applied (its download held: the service's one thread
     * waits on a request that never ends), and is gone once the track is the music.
     */
    private fun theSpinnerShowsOnlyWhileTheThemeIsApplied() {
        val held = Socket("127.0.0.1", job.service.baseUrl.substringAfterLast(':').trimEnd('/').toInt())
        held.getOutputStream().apply { write("GET /tracks/held HTTP/1.1\r\n".toByteArray()); flush() }
        val (_, clipping) = job.openClipping()
        val binding = clipping.binding
        val spinner = binding.progressIndicator
        job.idleUntil { spinner.isShown && binding.cardLayout.isShown }
        assertTrue(spinner.isShown && binding.cardLayout.frame().contains(spinner.frame()))
        held.close()
        val manager = clipping.viewModel.prireNixManager
        job.idleUntil { manager.selectedEffect?.sourceUri?.scheme == "file" && !spinner.isShown }
        assertEquals("file", manager.selectedEffect?.sourceUri?.scheme)
        assertFalse("the spinner still stands on the card", spinner.isShown)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theSpinnerShowsOnlyWhileTheThemeIsAppliedOn320x470() = theSpinnerShowsOnlyWhileTheThemeIsApplied()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theSpinnerShowsOnlyWhileTheThemeIsAppliedOn411x891() = theSpinnerShowsOnlyWhileTheThemeIsApplied()
}
