package app.prirenix

import android.graphics.Rect
import android.os.Looper
import android.view.View
import androidx.core.view.children
import app.videoeditor.EditorStart
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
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
import java.time.Duration

/** AI clipping's sounds panel and its volume button's panel, started as [AiClippingJobTest] starts the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingVolumePanelJobTest {

    private val clippingJob = AiClippingJobTest()

    @After
    fun tearDown() = clippingJob.tearDown()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theVolumeButtonsPanelSetsTheDraggedMusicVolumeOn320x470() = theVolumeButtonsPanelSetsTheDraggedMusicVolume()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theVolumeButtonsPanelSetsTheDraggedMusicVolumeOn411x891() = theVolumeButtonsPanelSetsTheDraggedMusicVolume()

    /** Each of [views] shown and wholly on screen, none over another. */
    private fun assertApart(views: List<View>) {
        val frames = views.map { view -> Rect().also { assertTrue("$view is hidden or off the screen", view.isShown && view.getGlobalVisibleRect(it) && it.width() == view.width && it.height() == view.height) } }
        for ((i, frame) in frames.withIndex()) for (j in i + 1 until frames.size) assertFalse("${views[i]} and ${views[j]} overlap", Rect.intersects(frame, frames[j]))
    }

    /**
     * The sounds panel's search, volume and rows stand apart; its volume button opens the volume panel with the music's
     * and the video's volumes, each bar labelled and every control apart; the music bar dragged to 30 % (labelled "30%",
     * as on opening) and Save set the manager's and the export's music volume to 0.3; dragged again and cancelled, it
     * stays 0.3.
     */
    private fun theVolumeButtonsPanelSetsTheDraggedMusicVolume() {
        val (activity, clipping) = clippingJob.openClipping()
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        clippingJob.openSoundsPanel(clipping)
        val sounds = binding.sidePanel
        assertApart(listOf(sounds.recommendedSoundSearchView, sounds.recommendedSoundVolumeView) + sounds.listView.children)

        val panel = binding.previewPanel
        val row = panel.rowBinding
        val open = {
            EditorStart.tap(sounds.recommendedSoundVolumeView)
            clippingJob.idleUntil { panel.root.isShown }
            assertTrue("the volume panel is not shown", panel.root.isShown)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        open()
        assertEquals(listOf("Music volume", "100%", "Video volume", "100%"), listOf(panel.volumeTitle, panel.volumeText, panel.timeTitle, panel.timeText).map { it.text.toString() })
        assertEquals(listOf(100, 100), listOf(panel.volumeSeekBar.progress, panel.timeSeekBar.progress))
        assertApart(listOf(row.primaryView, row.tertiaryView as View, row.secondaryView, panel.volumeTitle, panel.volumeSeekBar, panel.volumeText, panel.timeTitle, panel.timeSeekBar, panel.timeText))

        val videoVolume = manager.effectsRepository.videoVolume
        clippingJob.drag(panel.volumeSeekBar, 30)
        assertEquals("30%", panel.volumeText.text.toString())
        assertEquals("the music bar's drag changed the video's volume", videoVolume, manager.effectsRepository.videoVolume)
        EditorStart.tap(row.secondaryView)
        clippingJob.idleUntil { !panel.root.isShown && sounds.root.isShown }
        assertEquals(0.3f, manager.uiState.musicVolume, 0.011f)
        assertEquals(0.3f, manager.selectedEffect!!.volume, 0.011f)
        assertEquals(1f, manager.uiState.videoVolume)

        open()
        assertEquals(listOf(30, 100), listOf(panel.volumeSeekBar.progress, panel.timeSeekBar.progress))
        clippingJob.drag(panel.volumeSeekBar, 80)
        EditorStart.tap(row.primaryView)
        clippingJob.idleUntil { !panel.root.isShown }
        assertEquals(listOf(0.3f, 1f), listOf(manager.uiState.musicVolume, manager.uiState.videoVolume))

        EditorStart.tap(binding.footerControls.secondary)
        clippingJob.idleUntil { activity.viewModel.exportParamsHolder.params != null }
        assertEquals(listOf(0.3f), activity.viewModel.exportParamsHolder.params!!.musicEffects.map { (it as EditorMusicEffect).volume })
    }
}
