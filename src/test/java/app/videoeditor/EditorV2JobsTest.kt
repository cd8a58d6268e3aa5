package app.videoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.captions2.EditorTool
import app.effects.model.DrawEffect
import app.effects.model.StickerEffect
import app.fragment.StickerEditorFragment
import giphy.LocalStickerService
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.putSongsOnTheDevice
import app.garnerex.tapSong
import app.media3.CheckableData
import app.track.EntryPoint
import effect.timeline.VisualTimedEffect
import com.fenriro.sdk.ve.flow.WelveFenActivity
import org.junit.After
import permissions.Permissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.time.Duration

/**
 * The V2 editor's jobs through its open screen, started as the program starts it (the trimmer's entry point with
 * EXTRA_USE_EDITOR_V2) on the launcher's clip of 3 s: playing and seeking the preview and selecting a clip; drawing
 * over the video from the main menu's draw tool, which becomes an effect of the session; a colour picked in the effects
 * sheet; a track chosen in the music tool's browser, adjusted on the adjust-audio screen; the clips' volume from the sound tool's volume sheet;
 * a clip's range trimmed on the timeline; the clips' order from the drag-drop sheet that a long press on a clip opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class EditorV2JobsTest {

    @After
    fun stop() = EditorStart.stop()

    private fun open(clips: Int = 1): EditorV2Fragment {
        // What EGL14's native class set-up leaves on a device: the null handles (the preview player's thread reads them).
        val none = ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, none)
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, none)
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, none)
        val intent = Intent(EditorStart.launch()).putExtra("EXTRA_ENTRY_POINT", EntryPoint.TRIMMER)
            .putExtra("EXTRA_BUNDLE", Bundle().apply { putBoolean("EXTRA_USE_EDITOR_V2", true) })
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        intent.putExtra("EXTRA_PREDEFINED_VIDEOS", Array<android.os.Parcelable>(clips) { clip })
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        idle()
        return activity.supportFragmentManager.fragments.single() as EditorV2Fragment
    }

    /** Idles the main looper past the screen's click throttle. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Clicks the row of [index] in [list]. */
    private fun click(list: androidx.recyclerview.widget.RecyclerView, index: Int) {
        list.scrollToPosition(index)
        list.measure(0, 0)
        list.layout(0, 0, 4000, 400)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    /** Clicks the main menu's button of [tool]. */
    private fun EditorV2Fragment.clickTool(tool: EditorTool) =
        click(binding.effectsRecyclerView, mainAdapter.currentList.indexOfFirst { (it as CheckableData<*>).data == tool })

    private fun touch(view: android.view.View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        idle()
    }

    @Test
    fun thePreviewPlaysSeeksAndSelectsAClip() {
        val editor = open()
        val viewModel = editor.viewModel
        val clip = viewModel.videos.single()

        editor.binding.playButton.performClick()
        val playing = viewModel.thumbnails.value
        idle()
        editor.binding.playButton.performClick()
        editor.playerHelperCallbacks.seekTo(1_500, true)
        editor.playerHelperCallbacks.onRangeSelected(clip)
        idle()

        assertEquals(true to false, playing to viewModel.thumbnails.value)
        assertEquals(1_500L, viewModel.currentPositionMs)
        assertEquals(clip, viewModel.selectedVideo.value)
        // The playhead stands inside the selected clip: the timeline shows it activated.
        assertTrue(editor.binding.timelineView.x0.playhead.isActivated)
    }

    @Test
    fun aDrawingFromTheDrawToolBecomesAnEffectOfTheSession() {
        val editor = open()
        val viewModel = editor.viewModel
        editor.clickTool(EditorTool.DRAW)
        val sheet = editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet") as DrawBottomSheet

        // A palette colour and the largest brush, then two strokes, the second taken back.
        click(sheet.binding.list, 2)
        sheet.seekBarListener.onProgressChanged(sheet.binding.seekBar, 100, true)
        val draw = editor.binding.drawView
        for (y in listOf(100f, 300f)) {
            touch(draw, MotionEvent.ACTION_DOWN, 50f, y)
            touch(draw, MotionEvent.ACTION_MOVE, 250f, y)
            touch(draw, MotionEvent.ACTION_UP, 250f, y)
        }
        sheet.binding.bottomFrame.performClick()
        val strokes = draw.history.lines.map { it.paint.color to it.paint.strokeWidth }
        (sheet.binding.headerRow.secondaryView as TextView).performClick()
        idle()

        assertEquals(listOf(editor.requireContext().getColor(DrawBottomSheet.paletteColors[2]) to 100f), strokes)
        val drawing = viewModel.effectsManager.currentEffects().filterIsInstance<DrawEffect>().single()
        assertTrue(drawing.bitmap.width > 0)
        assertEquals(Bitmap.Config.ARGB_8888, drawing.bitmap.config)
    }

    @Test
    @Config(shadows = [io.ion.app.FileImageView::class])
    fun aStickerChosenFromTheStickersToolIsAnEffectOfTheSession() {
        // Giphy's stand-in serves one sticker, a GIF of one pixel.
        val folder = File.createTempFile("stickers", "").apply { delete(); mkdirs() }
        File(folder, "happy-cat.gif").writeBytes("47494638396101000100800000ffffff00000021f90401000000002c00000000010001000002024401003b".chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        val service = LocalStickerService(folder).start()
        System.setProperty("giphy.base.url", service.baseUrl)
        try {
            val editor = open()
            // The stickers tool shows its panel, whose add action opens the sticker picker.
            editor.clickTool(EditorTool.STICKERS)
            click(editor.binding.stickersRecyclerView, 0)
            val picker = editor.requireActivity().supportFragmentManager.findFragmentByTag("EditorStickersDialog") as StickerEditorFragment
            val grid = picker.binding.recyclerView
            EditorStart.idleUntil { grid.measure(0, 0); grid.layout(0, 0, 1000, 1000); grid.findViewHolderForAdapterPosition(0)?.itemView?.getTag(io.ion.app.R.id.vericode_view_id) != null }
            idle()
            grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            EditorStart.idleUntil { editor.viewModel.effectsManager.currentEffects().any { it is StickerEffect } }

            assertEquals("happy cat", editor.viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>().single().title)
        } finally {
            service.close()
            System.clearProperty("giphy.base.url")
            folder.deleteRecursively()
        }
    }

    @Test
    fun aColourPickedInTheEffectsSheetIsAnEffectOfTheSession() {
        val editor = open()
        val manager = editor.viewModel.effectsManager
        // The editor's processing job loads the effects (the colour filters among them) that the colours tool lists.
        EditorStart.idleUntil { manager.arEffectsHandler.effectsLiveData.value.orEmpty().size > 1 }
        editor.clickTool(EditorTool.COLORS)
        val sheet = editor.childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
        val colour = sheet.effectsAdapter().currentList[1].effect

        click(sheet.binding.recyclerView, 1)
        (sheet.binding.header.doneButton as TextView).performClick()
        idle()

        assertEquals(colour.effectUri, manager.currentEffects().filterIsInstance<VisualTimedEffect>().single().uri)
        assertEquals(1, manager.editorSession.effects.size)
    }

    @Test
    fun aTrackChosenFromTheMusicToolIsAdjustedOnTheAdjustAudioScreen() {
        val songs = File.createTempFile("songs", "").apply { delete(); mkdirs() }
        // Songs longer than the test, so that the chosen one's playback doesn't end while the screen is open.
        putSongsOnTheDevice(songs, "Song" to 30.0, "Other" to 30.0)
        val editor = open()
        // The music tool offers music or a voice-over: music opens the music browser (V2, the device's songs).
        editor.clickTool(EditorTool.MUSIC)
        editor.popupWindow!!.contentView.findViewById<android.view.View>(io.ion.app.R.id.firstButton).performClick()
        idle()
        val browser = editor.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
        EditorStart.idleUntil { browser.viewModel.getMainPageTracks().size == 2 }
        // A tap on "Song" reads its sound; the whole track goes back to the editor, in at the playhead.
        browser.tapSong("Song")
        val host = editor.requireActivity().supportFragmentManager
        EditorStart.idleUntil { host.findFragmentByTag("VEV2AdjustAudio")?.isResumed == true }
        val adjust = host.findFragmentByTag("VEV2AdjustAudio") as AdjustAudioFragment
        idle()

        adjust.onTimeSelected(500L, 2000L, true)
        // Kept: the screen closes on the V2 editor.
        adjust.binding.infoRow.primaryView.performClick()
        idle()

        assertEquals(listOf(EditorV2Fragment::class.java), host.fragments.map { it.javaClass })
        assertEquals(500L, editor.viewModel.musicEffects.single().startOnSourceMs)
    }

    @Test
    fun theSoundToolsVolumeSheetSetsTheSessionsVideoVolume() {
        val editor = open()
        editor.clickTool(EditorTool.SOUND)
        val sheet = editor.childFragmentManager.findFragmentByTag("VEV2EditVolume") as EditVolumeBottomSheet

        sheet.requireView().findViewById<android.widget.SeekBar>(io.ion.app.R.id.seekBar).progress = 40
        sheet.requireView().findViewById<TextView>(io.ion.app.R.id.sheetDoneButton).performClick()
        idle()

        assertEquals(0.4f, editor.viewModel.effectsManager.editorSession.videoVolume)
        assertTrue(editor.viewModel.currentScreenState() != PreviewState.VOLUME)
    }

    @Test
    fun aClipDraggedInTheDragDropSheetTakesItsNewPlaceInTheSession() {
        val editor = open(clips = 2)
        val clips = editor.viewModel.videos
        editor.playerHelperCallbacks.onRangeLongClick(clips[0])
        idle()
        val sheet = editor.childFragmentManager.findFragmentByTag("VEV2DragDrop") as VideoDragDropSheet

        // One step of a drag: the first clip's cell over the second's.
        val list = sheet.binding.list.apply { measure(0, 0); layout(0, 0, 4000, 400) }
        val drag = ReflectionHelpers.getField<androidx.recyclerview.widget.ItemTouchHelper.Callback>(
            (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.single { it is androidx.recyclerview.widget.ItemTouchHelper }, "mCallback")
        drag.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        (sheet.binding.header.secondaryView as TextView).performClick()
        idle()

        assertEquals(listOf(clips[1].mediaId, clips[0].mediaId), editor.viewModel.videos.map { it.mediaId })
    }

    @Test
    fun aClipTrimmedOnTheTimelineKeepsItsNewRangeInTheSession() {
        val editor = open()
        val clip = editor.viewModel.videos.single()

        editor.playerHelperCallbacks.onRangeChanged(clip.copy(playFromMs = 1_000))
        idle()

        assertEquals(listOf(1_000L to clip.playToMs), editor.viewModel.videos.map { it.playFromMs to it.playToMs })
    }
}
