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
import androidx.core.view.children
import app.captions2.EditorTool
import app.effects.model.DrawEffect
import app.effects.model.StickerEffect
import app.fragment.StickerEditorFragment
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
 * EXTRA_USE_EDITOR_V2) on the launcher's clip of 3 s, its tools tapped where the tool row shows them (on opening and
 * after each effects sheet closed): playing and seeking the preview and selecting a clip; drawing
 * over the video from the main menu's draw tool, which becomes an effect of the session (Done on nothing drawn adds none); a colour picked in the effects
 * sheet; a track chosen in the music tool's browser, adjusted on the adjust-audio screen; the clips' volume from the sound tool's volume sheet;
 * two clips tapped on the timeline and trimmed by dragging their handles, and the first clip's start by its left handle; a
 * transition picked from its mark on the timeline, and transitions at two marks (the second reached by dragging the strip), both kept;
 * the clips' order from the drag-drop sheet that a long press on a clip opens; a trip to the background and back, which
 * leaves the editor, its draft and its session as they were.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class EditorV2JobsTest {

    @After
    fun stop() = EditorStart.stop()

    private fun open(clips: Int = 1) = EditorStart.openV2(clips)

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

    private fun EditorV2Fragment.clickTool(tool: EditorTool) = EditorStart.tapTool(this, tool)

    private fun touch(view: android.view.View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        idle()
    }

    /** A finger's tap (down and up at once) in the middle of [view]'s place on its window (a hidden or zero-size view fails). */
    private fun tap(view: android.view.View) {
        assertTrue("$view is not on the screen", view.isShown && view.width > 0 && view.height > 0)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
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
    fun aTripToTheBackgroundAndBackKeepsTheEditorItsDraftAndItsSession() = tripToTheBackgroundAndBack(open())

    @Test
    fun aTripToTheBackgroundAndBackKeepsTheEditorOpenedOnItsOwnEntryAsItWas() =
        tripToTheBackgroundAndBack(EditorStart.openV2(entry = app.track.EntryPoint.EDITOR))

    private fun tripToTheBackgroundAndBack(editor: EditorV2Fragment) {
        // Three drawings, each a stroke on the preview from the draw tool's sheet, then its Done.
        repeat(3) {
            editor.clickTool(EditorTool.DRAW)
            val draw = editor.binding.drawView
            EditorStart.stroke(draw, draw.width / 6f, draw.width * 5 / 6f, draw.height / (2f + it))
            EditorStart.tap((editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet") as DrawBottomSheet).binding.headerRow.secondaryView)
        }
        val drafts = org.koin.core.context.GlobalContext.get().get<app.drafts.DraftsManager>()
        fun kept(): List<Any?> {
            val session = (editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()
            return listOf(drafts.draftsFlow.value.size, session?.playlist?.sources,
                session?.editorEffectsParams?.objects?.map { (it as com.fenriro.sdk.veui.data.session.SerializableObjectEffect).uuid })
        }
        val before = kept()
        assertEquals(3, (before[2] as List<*>).size)
        // The app sent to the background and brought back, as the system does.
        EditorStart.started.pause().stop().restart().resume()
        idle()
        // No draft is added, the session keeps its clip and drawings, and the same editor stays.
        assertEquals(before, kept())
        assertTrue(EditorStart.started.get().supportFragmentManager.fragments.single() === editor)
    }

    @Test
    fun aDrawingFromTheDrawToolBecomesAnEffectOfTheSession() {
        val editor = open()
        val viewModel = editor.viewModel
        val draw = editor.binding.drawView
        val strokes = mutableListOf<Pair<Int, Float>>()
        // Done with nothing drawn adds nothing.
        editor.clickTool(EditorTool.DRAW)
        ((editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet") as DrawBottomSheet).binding.headerRow.secondaryView as TextView).performClick()
        idle()
        // Two drawings, at the start and at 1.5 s.
        for (position in listOf(0, 1_500)) {
            editor.playerHelperCallbacks.seekTo(position.toLong(), true)
            idle()
            editor.clickTool(EditorTool.DRAW)
            val sheet = editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet") as DrawBottomSheet
            // A palette colour and the largest brush, then two strokes, the second taken back.
            click(sheet.binding.list, 2)
            sheet.seekBarListener.onProgressChanged(sheet.binding.seekBar, 100, true)
            // A finger's strokes on the preview, where the draw view stands under the sheet's window.
            for (y in listOf(draw.height / 3f, draw.height * 2 / 3f)) EditorStart.stroke(draw, draw.width / 6f, draw.width * 5 / 6f, y)
            sheet.binding.bottomFrame.performClick()
            strokes += draw.history.lines.map { it.paint.color to it.paint.strokeWidth }
            (sheet.binding.headerRow.secondaryView as TextView).performClick()
            idle()
            // Done closes the sheet.
            assertEquals(null, editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet"))
        }

        val colour = editor.requireContext().getColor(DrawBottomSheet.paletteColors[2])
        assertEquals(listOf(colour to 100f, colour to 100f), strokes)
        val drawings = viewModel.effectsManager.currentEffects().filterIsInstance<DrawEffect>()
        assertEquals(listOf(0L, 1_500L), drawings.map { it.startOnTimelineMs })
        assertTrue(drawings.all { it.bitmap.width > 0 && it.bitmap.config == Bitmap.Config.ARGB_8888 })
        // The timeline shows both at once, each under its time on the clip's strip.
        val rows = editor.binding.timelineView.binding.effectsTimeline
        assertEquals(drawings.map { it.uuid }, rows.timelineEffects.filterIsInstance<DrawEffect>().map { it.uuid })
        val strip = editor.binding.timelineView.binding.videoContainer
        val start = IntArray(2).also { strip.rangeViews[0].second.getChildAt(1).getLocationInWindow(it) }[0]
        assertEquals(listOf(start, start + (1_500 * strip.pixelsPerUnit).toInt()), rows.children.map { IntArray(2).also(it::getLocationInWindow)[0] }.toList())
    }

    @Test
    @Config(shadows = [io.ion.app.FileImageView::class])
    fun aStickerChosenFromTheStickersToolIsAnEffectOfTheSession() {
        // Giphy's stand-in serves one sticker, a GIF of one pixel.
        EditorStart.withStickerService("happy-cat.gif") {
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
        // The user let the browser read the device's songs (the system's answer to its first request).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO)
        val activity = editor.requireActivity()
        val host = activity.supportFragmentManager
        var seeked = 0L
        // Two picks: "Song", then "Other".
        for ((song, start) in listOf("Song" to 500L, "Other" to 700L)) {
            // The music tool offers music or a voice-over: music opens the music browser (V2, the device's songs).
            editor.clickTool(EditorTool.MUSIC)
            editor.popupWindow!!.contentView.findViewById<android.view.View>(io.ion.app.R.id.firstButton).performClick()
            idle()
            val browser = editor.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
            EditorStart.idleUntil { browser.viewModel.getMainPageTracks().size == 2 }
            idle()
            // A tap on the song reads its sound; the whole track goes back to the editor, in at the playhead.
            browser.tapSong(song)
            EditorStart.idleUntil { host.findFragmentByTag("VEV2AdjustAudio")?.isResumed == true }
            val adjust = host.findFragmentByTag("VEV2AdjustAudio") as AdjustAudioFragment
            idle()

            adjust.onTimeSelected(start, 2000L, true)
            // Kept: the screen closes on the V2 editor.
            adjust.binding.infoRow.primaryView.performClick()
            idle()
            assertEquals(listOf(EditorV2Fragment::class.java), host.fragments.map { it.javaClass })
            // The editor shows the music's actions: back, by the panel's arrow (the first song) or the Back key (the
            // second), leads to the tool row, in the editor.
            if (song == "Song") tap(editor.binding.effectsBack) else activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertTrue(!activity.isFinishing && editor.isAdded && editor.binding.effectsRecyclerView.isShown)
            if (song == "Song") {
                // On the editor rebuilt after the adjust screen, the strip dragged a quarter screen left seeks, and a
                // tap on the clip selects it (its actions' arrow leads back to the tool row).
                val strip = editor.binding.timelineView.binding.videoContainer
                // Its clip shows once the thumbs' layout is back from their collector thread (the strip's scale).
                EditorStart.idleUntil { strip.pixelsPerUnit > 0 }
                idle()
                EditorStart.drag(strip, strip.rootView.width / 2f, -strip.rootView.width / 4f)
                seeked = editor.viewModel.currentPositionMs
                tap(strip.rangeViews.single().second)
                assertEquals(editor.viewModel.videos.single(), editor.viewModel.selectedVideo.value)
                tap(editor.binding.effectsBack)
            }
        }
        // The editor plays on its own player again.
        editor.binding.playButton.performClick()

        assertEquals(true, editor.viewModel.thumbnails.value)
        assertEquals(listOf(500L, 700L), editor.viewModel.musicEffects.map { it.startOnSourceMs })
        // The second song went in where the drag left the playhead.
        assertEquals(2_500.0, seeked.toDouble(), 40.0)
        assertEquals(listOf(0L, seeked), editor.viewModel.musicEffects.map { it.startOnTimelineMs })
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
    fun theVolumeSheetsCancelPutsTheVolumeBack() {
        val editor = open()
        val session = editor.viewModel.effectsManager
        val before = session.editorSession.videoVolume
        editor.clickTool(EditorTool.SOUND)
        val sheet = editor.childFragmentManager.findFragmentByTag("VEV2EditVolume") as EditVolumeBottomSheet

        // A drag to 40 % on the bar previews that volume.
        val bar = sheet.requireView().findViewById<android.widget.SeekBar>(io.ion.app.R.id.seekBar).apply { measure(0, 0); layout(0, 0, 1000, 50) }
        val x = bar.paddingLeft + (1000 - bar.paddingLeft - bar.paddingRight) * 0.4f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) touch(bar, action, x, 25f)
        val previewed = session.editorSession.videoVolume
        sheet.requireView().findViewById<TextView>(io.ion.app.R.id.sheetCancelButton).performClick()
        idle()

        assertEquals(0.4f, previewed, 0.02f)
        assertEquals(before, session.editorSession.videoVolume)
    }

    /** What the editor's timeline, its preview player and its saved session hold of the clips. */
    private fun EditorV2Fragment.clipsEverywhere(): Triple<List<Pair<Long, Long>>, List<Long>, List<Pair<Long, Long>>> {
        val player = ReflectionHelpers.getField<app.video2.DurationHelper>(viewModel.player.player, "durationHelper")
        val session = (viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!.playlist.sources
        return Triple(viewModel.timelineData.value!!.videos.map { it.playFromMs to it.playToMs }, player.getWindows().map { it.getDurationMs() },
            session.map { it.fromPositionMs to it.toPositionMs })
    }

    @Test
    fun aClipDraggedInTheDragDropSheetTakesItsNewPlaceInTheSession() {
        val editor = open(clips = 3)
        val (a, b, c) = editor.viewModel.videos.map { it.mediaId }
        val counts = mutableListOf<Int>()
        // Three drags, each from a new opening of the sheet: the first clip over the second, the second over the third,
        // the first over the second again.
        for ((from, to) in listOf(0 to 1, 1 to 2, 0 to 1)) {
            editor.playerHelperCallbacks.onRangeLongClick(editor.viewModel.videos[0])
            idle()
            val sheet = editor.childFragmentManager.findFragmentByTag("VEV2DragDrop") as VideoDragDropSheet
            val list = sheet.binding.list.apply { measure(0, 0); layout(0, 0, 4000, 400) }
            counts += list.adapter!!.itemCount
            val drag = ReflectionHelpers.getField<androidx.recyclerview.widget.ItemTouchHelper.Callback>(
                (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.single { it is androidx.recyclerview.widget.ItemTouchHelper }, "mCallback")
            drag.onMove(list, list.findViewHolderForAdapterPosition(from)!!, list.findViewHolderForAdapterPosition(to)!!)
            (sheet.binding.header.secondaryView as TextView).performClick()
            idle()
        }

        assertEquals(listOf(3, 3, 3), counts)
        assertEquals(listOf(c, b, a), editor.viewModel.videos.map { it.mediaId })
        assertEquals(listOf(c, b, a), editor.viewModel.timelineData.value!!.videos.map { it.mediaId })
        val session = (editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!.playlist.sources
        assertEquals(listOf(c, b, a).map { it.uuid }, session.map { it.uuid })
    }

    @Test
    fun twoClipsTappedOnTheTimelineAreTrimmedByDraggingTheirHandles() {
        val editor = open(clips = 2)
        val strip = editor.binding.timelineView.binding.videoContainer
        // Two trims, each a tap on the clip and a drag of a handle it then shows (on the screen, in its middle): the
        // first clip's end a second earlier, the second clip's start a second later.
        for ((index, right) in listOf(0 to true, 1 to false)) {
            val clip = strip.rangeViews[index].second
            clip.performClick()
            idle()
            val handle = if (right) clip.rightPointer else clip.leftPointer
            assertEquals(android.view.View.VISIBLE, handle.visibility)
            EditorStart.dragHandle(handle, (if (right) -1_000 else 1_000) * strip.pixelsPerUnit.toFloat())
        }
        EditorStart.idleUntil { editor.clipsEverywhere().second == listOf(2_000L, 2_000L) }

        val ranges = listOf(0L to 2_000L, 1_000L to 3_000L)
        assertEquals(ranges, editor.viewModel.videos.map { it.playFromMs to it.playToMs })
        assertEquals(Triple(ranges, listOf(2_000L, 2_000L), ranges), editor.clipsEverywhere())
    }

    @Test
    fun theToolRowShowsOnOpeningAndAfterEachSheetAndOpensTheNextTool() {
        val editor = open(clips = 2)
        val manager = editor.viewModel.effectsManager
        // The editor's processing job loads the colour filters that the filters tool lists.
        EditorStart.idleUntil { manager.arEffectsHandler.effectsLiveData.value.orEmpty().size > 1 }
        val titles = mutableListOf<CharSequence>()
        // The effects, filters and transitions tools, then the effects again: each opens its sheet from the tool row,
        // which shows again once Done closed the sheet. Picked: the effects sheet's visual effect (its only one, none)
        // and a filter, whose Done leaves the filter's edit panel: its back leads to the row.
        for ((tool, pick) in listOf(EditorTool.EFFECTS to 0, EditorTool.FILTERS to 1, EditorTool.TRANSITIONS to null, EditorTool.EFFECTS to null)) {
            editor.clickTool(tool)
            val sheet = editor.childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
            titles += (sheet.binding.header.titleView as TextView).text
            pick?.let { EditorStart.tapUntilChecked(sheet.binding.recyclerView, it) }
            tap(sheet.binding.header.doneButton)
            if (tool == EditorTool.FILTERS) tap(editor.binding.effectsBack)
        }

        val effects = editor.getString(io.ion.app.R.string.editor_v2_effects_visual_title)
        val filters = editor.getString(io.ion.app.R.string.editor_v2_effects_colors_title)
        assertEquals(listOf(effects, filters, editor.getString(EditorTool.TRANSITIONS.title), effects), titles.map { it.toString() })
        assertTrue(editor.binding.effectsRecyclerView.isShown)
        assertEquals(1, manager.currentEffects().filterIsInstance<VisualTimedEffect>().size)
    }

    @Test
    fun theSoundToolIsReachedInAFewSwipesOfTheToolRow() {
        val editor = open()
        val row = editor.binding.effectsRecyclerView
        val sound = editor.mainAdapter.currentList.indexOfFirst { (it as CheckableData<*>).data == EditorTool.SOUND }
        fun button() = row.findViewHolderForAdapterPosition(sound)?.itemView?.takeIf { it.right <= row.width }
        // Up to 10 swipes leftwards across the row (each scrolls it by about 130 px) until the Sound tool stands wholly
        // on the screen (tools as wide as the screen took over 30).
        repeat(10) { if (button() == null) EditorStart.drag(row, row.width * 0.9f, -row.width * 0.8f) }
        tap(button()!!)

        assertTrue(editor.childFragmentManager.findFragmentByTag("VEV2EditVolume") is EditVolumeBottomSheet)
    }

    @Test
    fun aTransitionTappedOnTheTimelineTakesTheEffectPickedInItsSheet() {
        val editor = open(clips = 2)
        // The mark between the two clips opens the transitions sheet; a transition picked there, then Done.
        val mark = editor.binding.timelineView.binding.videoContainer.children.filterIsInstance<editor.overlay.TransitionIconView>().single()
        tap(mark)
        val sheet = editor.childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
        val transition = sheet.effectsAdapter().currentList[1].effect
        click(sheet.binding.recyclerView, 1)
        (sheet.binding.header.doneButton as TextView).performClick()
        idle()

        val effect = editor.viewModel.effectsManager.currentEffects().filterIsInstance<VisualTimedEffect>().single()
        assertEquals(transition.effectUri to transition.title, effect.uri to effect.name)
        // The mark tapped again: its sheet shows the picked transition checked, and no other.
        tap(mark)
        val again = editor.childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
        assertEquals(listOf(transition.title), again.effectsAdapter().currentList.filter { it.checked }.map { it.effect.title })
    }

    @Test
    fun transitionsPlacedAtTwoMarksAreBothKept() {
        // Clips of 3 s: the second mark, at 6 s, stands right of the screen until the user drags the strip.
        val editor = open(clips = 3)
        val strip = editor.binding.timelineView.binding.videoContainer
        // Each mark tapped where it stands, a transition picked in the sheet it opens, then Done.
        for ((index, title) in listOf("Whip up", "Whip down").withIndex()) {
            val mark = strip.children.filterIsInstance<editor.overlay.TransitionIconView>().sortedBy { it.x }.toList()[index]
            if (index == 1) {
                // The strip dragged left, from the playhead in the screen's middle, until the mark stands under it: the
                // player moves on to the mark's time.
                val middle = strip.rootView.width / 2f
                EditorStart.drag(strip, middle, middle - IntArray(2).also(mark::getLocationInWindow)[0] - mark.width / 2f)
                assertEquals(6_000.0, editor.viewModel.currentPositionMs.toDouble(), 40.0)
            }
            tap(mark)
            val sheet = editor.childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
            assertEquals(true, sheet.dialog?.isShowing)
            EditorStart.tapUntilChecked(sheet.binding.recyclerView, sheet.effectsAdapter().currentList.indexOfFirst { it.effect.title == title })
            tap(sheet.binding.header.doneButton)
        }

        val placed = listOf("Whip up" to 2_750L, "Whip down" to 5_750L)
        assertEquals(placed, editor.viewModel.effectsManager.currentEffects().filterIsInstance<VisualTimedEffect>().map { it.name to it.startOnTimelineMs })
        // The preview player's thread plays both (read there once it handled what it was sent).
        val player = editor.viewModel.player.player!!
        val playing = java.util.concurrent.CompletableFuture<List<Pair<String, Long>>>()
        player.handler!!.post { playing.complete((player.handler!!.worker as app.video.player.VideoPlayerThread).effects.filter { it.name.isNotEmpty() }.map { it.name to it.startOnTimelineMs }) }
        assertEquals(placed, playing.get(10, java.util.concurrent.TimeUnit.SECONDS))
        val session = (editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!
        assertEquals(placed, session.editorEffectsParams.effects.map { it.name to it.startOnTimelineMs })
    }

    @Test
    fun theFirstClipsStartIsTrimmedByItsLeftHandle() {
        val editor = open()
        val strip = editor.binding.timelineView.binding.videoContainer
        val clip = strip.rangeViews.single().second
        tap(clip)
        // The handle stands on the screen; dragged a second to the right, it trims the clip's start by a second.
        val handle = clip.leftPointer
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        assertTrue(handle.isShown && at[0] >= 0)
        EditorStart.dragHandle(handle, 1_000 * strip.pixelsPerUnit.toFloat())
        EditorStart.idleUntil { editor.clipsEverywhere().second == listOf(2_000L) }

        val ranges = listOf(1_000L to 3_000L)
        assertEquals(Triple(ranges, listOf(2_000L), ranges), editor.clipsEverywhere())
    }
}
