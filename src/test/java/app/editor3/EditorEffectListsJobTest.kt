package app.editor3

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.effects.error.PlayerStatus
import app.lut.LutEffect
import app.track.EntryPoint
import app.trimmer.VideoTrimmerFragment
import app.ui.cover.ExtendedCoverImageFragment
import app.videoeditor.EditorStart
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.ve.flow.WelveFenActivity
import io.ion.app.R
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import permissions.Permissions
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * The V1 editor (WelveFenActivity's editor entry point, on the launcher's clip of 3 s): its LUT button opens the
 * colour filters, whose tapped filter colours the whole video; its effects button opens the visual effects, whose
 * tile held down applies its effect from the playhead until it is let go. Both go on the editor's timeline of effects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class EditorEffectListsJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** The V1 editor, opened as the launcher opens it on its clip (a video of 3 s here): alone, or [afterTheTrimmer]'s Next. */
    private fun openEditor(afterTheTrimmer: Boolean = false): Pair<WelveFenActivity, EditorFragment> {
        // What EGL14's native class set-up leaves on a device: the null handles (the preview player's thread reads them).
        val none = ClassParameter.from(Long::class.javaPrimitiveType, 0L)
        EGL14.EGL_NO_SURFACE = ReflectionHelpers.callConstructor(EGLSurface::class.java, none)
        EGL14.EGL_NO_DISPLAY = ReflectionHelpers.callConstructor(EGLDisplay::class.java, none)
        EGL14.EGL_NO_CONTEXT = ReflectionHelpers.callConstructor(EGLContext::class.java, none)
        val intent = EditorStart.launch().apply { if (!afterTheTrimmer) putExtra("EXTRA_ENTRY_POINT", EntryPoint.EDITOR) }
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }
        for (source in listOf(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip), DataSource.toDataSource(clip.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permissions.storagePermissions)
        // The device has room for the trimmer's session files.
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        if (afterTheTrimmer) trimmersNext(activity)
        return activity to activity.supportFragmentManager.fragments.single() as EditorFragment
    }

    /** Back, the key, as the device sends it to the activity's window. */
    private fun pressBack(activity: WelveFenActivity) =
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.window.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    /** The trimmer's Next, tapped where it stands, opens the editor on its clips. */
    private fun trimmersNext(activity: WelveFenActivity) {
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        EditorStart.tap(trimmer.binding.trimmerActionDoneButton)
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is EditorFragment }
    }

    /**
     * Robolectric's player draws no frame and plays nothing: while [editor]'s tile [index] is held from [from] ms to
     * [to] ms the test reports its playing and the playhead, as the playing player would, and once the tile is let go it
     * runs the player's thread ([player], held meanwhile) until the player has paused; [placed] tells when the tile took
     * the hold. A second after the last tap: the overlay takes every touch for 300 ms after a click.
     */
    private fun hold(editor: EditorFragment, player: ShadowLooper, index: Int, from: Int, to: Int, placed: () -> Boolean) {
        val tile = editor.binding.overlayView.binding.editorVisualEffectsList.findViewHolderForAdapterPosition(index)!!.itemView
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        editor.viewModel.positionLiveData.value = from
        EditorStart.touch(tile, MotionEvent.ACTION_DOWN)
        EditorStart.idleUntil(placed)
        editor.viewModel.playerStateFlow.value = PlayerStatus.PLAYING
        editor.viewModel.positionLiveData.value = to
        EditorStart.touch(tile, MotionEvent.ACTION_UP)
        EditorStart.idleUntil { player.runOneTask(); editor.viewModel.playerStateFlow.value == PlayerStatus.IDLE }
    }

    @Test
    fun aColourFilterAndAVisualEffectPickedFromTheirListsGoOnTheTimeline() {
        val (activity, editor) = openEditor()
        assertEquals(listOf(3000L), editor.getVideoRanges().data.map { it.durationMs })
        val overlay = editor.binding.overlayView
        val buttons = overlay.binding.editorActionsView.binding
        val applied = editor.viewModel.effectsRepository.effectsState.visualStack

        EditorStart.tap(buttons.editorLutsEffectsBtn)
        val filters = overlay.binding.editorColorEffectsList
        EditorStart.idleUntil { filters.findViewHolderForAdapterPosition(1) != null }
        assertEquals(101 to listOf("", "Warm"), overlay.viewState to overlay.effectsAdapter.currentList.map { (it as CheckableArEffect).a.name })
        EditorStart.tap(filters.findViewHolderForAdapterPosition(1)!!.itemView)
        EditorStart.idleUntil { applied.isNotEmpty() }
        assertTrue(applied.single().drawable is LutEffect)
        // The list marks the chosen filter; the marked one tapped again, or "none" tapped, takes the filter off.
        fun marked() = (0..1).map { (filters.findViewHolderForAdapterPosition(it)?.itemView?.tag as CheckableArEffect?)?.b }
        EditorStart.idleUntil { marked() == listOf(false, true) }
        assertEquals(listOf(false, true), marked())
        for (off in listOf(1, 0)) {
            EditorStart.tap(filters.findViewHolderForAdapterPosition(off)!!.itemView)
            EditorStart.idleUntil { applied.isEmpty() && marked() == listOf(true, false) }
            assertEquals(emptyList<Any>() to listOf(true, false), applied.toList() to marked())
            EditorStart.tap(filters.findViewHolderForAdapterPosition(1)!!.itemView)
            EditorStart.idleUntil { applied.isNotEmpty() && marked() == listOf(false, true) }
            assertEquals(listOf(false, true), marked())
        }
        assertTrue(applied.single().drawable is LutEffect)

        // A tap outside the filters' panel closes it.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 100f, 0))
        EditorStart.idleUntil { overlay.viewState == 100 }
        assertEquals(100, overlay.viewState)
        // Held down where it stands on screen, a visual effect (the first, then the second) applies from the playhead until
        // it is let go, and draws its bar on the timeline, growing with the playhead while held. The undo button takes
        // back the last one and its bar only.
        EditorStart.tap(buttons.editorVisualEffectsBtn)
        val visual = overlay.binding.editorVisualEffectsList
        fun tile(index: Int) = visual.findViewHolderForAdapterPosition(index)?.itemView as ActionableEffectView?
        EditorStart.idleUntil { tile(1) != null }
        assertEquals(102, overlay.viewState)
        val player = shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).apply { pause() }
        fun hold(index: Int, from: Int, to: Int, placed: () -> Boolean) = hold(editor, player, index, from, to, placed)
        val undo = overlay.binding.editorEffectUndoBtn
        val timeline = overlay.binding.editorTimeLineView
        fun bars() = timeline.binding.timelineEffectsView.effectsList.map { (it.startPosition * 3000).roundToInt() to (it.endPosition * 3000).roundToInt() }
        fun visuals() = applied.filter { it.drawable !is LutEffect }.map { it.startTotal to it.endTotal }
        hold(0, 0, 1200) { applied.size == 2 }
        hold(1, 1200, 2500) { applied.size == 3 }
        EditorStart.idleUntil { timeline.effectsHistory.size == 2 }
        assertEquals(listOf(tile(0)!!, tile(1)!!).map { it.effect.provider!!.provide()!!.javaClass }, applied.drop(1).map { it.drawable.javaClass })
        assertEquals(listOf(0 to 1200, 1200 to 2500).let { it to it }, visuals() to bars())
        assertEquals(2 to activity.getString(R.string.editor_effect_undo), timeline.effectsHistory.size to undo.text.toString())
        EditorStart.tap(undo)
        EditorStart.idleUntil { applied.size == 2 }
        assertEquals(listOf(0 to 1200).let { it to it }, visuals() to bars())

        // Back closes the panel, on the editor.
        activity.onBackPressedDispatcher.onBackPressed()
        EditorStart.idleUntil { overlay.viewState == 100 }
        assertEquals(100 to editor, overlay.viewState to activity.supportFragmentManager.fragments.single())

        // Held down, a time effect (Rapid, the first) plays the video twice as fast from the playhead until it is let go;
        // Slow motion, the second, at half the speed. Their bars and undo are as the visual effects'.
        EditorStart.tap(buttons.editorTimeEffectsBtn)
        EditorStart.idleUntil { overlay.viewState == 103 && tile(1)?.effect?.typeId == 2002 }
        val speeds = editor.viewModel.effectsRepository.effectsState.speedStack
        fun speeds() = speeds.map { Triple(it.speed(), it.startTotal, it.endTotal) }
        for (index in 0..1) {
            hold(index, index * 1000, index * 1000 + 1000) { speeds.size > index }
            EditorStart.idleUntil { timeline.effectsHistory.size > index }
            assertEquals(View.VISIBLE to index + 1, undo.visibility to timeline.effectsHistory.size)
        }
        assertEquals(listOf(Triple(2f, 0, 1000), Triple(0.5f, 1000, 2000)), speeds())
        assertEquals(listOf(0 to 1000, 1000 to 2000), bars())
        for (left in 1 downTo 0) {
            EditorStart.tap(undo)
            EditorStart.idleUntil { speeds.size == left }
            assertEquals(left > 0, undo.visibility == View.VISIBLE)
            assertEquals(listOf(0 to 1000).take(left), bars())
        }
        assertEquals(emptyList<Any>(), speeds())
        hold(0, 0, 1500) { speeds.isNotEmpty() }
        EditorStart.idleUntil { speeds().singleOrNull()?.third == 1500 }
        player.unPause()

        // Leaving the editor (for the texts' editor) writes its effects to the session; back, they are its effects again.
        val picked = applied.map { it.drawable.javaClass }
        EditorStart.tap(activity.findViewById<View>(R.id.editorTextBtn))
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") != null }
        val session = editor.viewModel.sessionHelper.deserializeEditorEffects()
        assertEquals("Warm" to listOf(0, 1, 3), session.colorV1?.title to session.effects.map { it.type })
        activity.onBackPressedDispatcher.onBackPressed()
        EditorStart.idleUntil { applied.size == 2 && speeds.isNotEmpty() }
        assertEquals(picked.toSet(), applied.map { it.drawable.javaClass }.toSet())
        assertEquals(listOf(Triple(2f, 0, 1500)), speeds())
        // The player's thread takes the effects (Rapid at the playhead) and plays on.
        EditorStart.idleUntil { editor.viewModel.videoPlayer?.isPlaybackAlive() == true }
        shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).idle()
        assertTrue(editor.viewModel.videoPlayer!!.isPlaybackAlive())

        // Next, where it stands on screen, takes the video with its effects on to the cover (the device has room). The
        // save waits for a loaded player: Robolectric's can't read the clip and loads it again and again, so the test
        // holds its thread and reports it paused, as a loaded player would.
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).pause()
        editor.viewModel.playerStateFlow.value = PlayerStatus.IDLE
        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.actionLabel)
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("CoverFragment") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("CoverFragment") is ExtendedCoverImageFragment)
    }

    @Test
    fun theTimelinesThumbDraggedByAFingerStaysUnderIt() {
        val (_, editor) = openEditor()
        val overlay = editor.binding.overlayView
        EditorStart.tap(overlay.binding.editorActionsView.binding.editorVisualEffectsBtn)
        EditorStart.idleUntil { overlay.viewState == 102 }
        // The timeline's thumb, dragged by a finger from the bar's start to its middle, stands there: at 1.5 s of the 3 s clip.
        val timeline = overlay.binding.editorTimeLineView
        val bar = timeline.binding.secondaryView
        val start = IntArray(2).also(bar::getLocationOnScreen)[0] - IntArray(2).also(bar.rootView::getLocationOnScreen)[0] + bar.paddingLeft.toFloat()
        // A second after the last tap: the overlay takes every touch for 300 ms after a click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        EditorStart.drag(bar, start, (bar.width - bar.paddingLeft - bar.paddingRight) / 2f)
        assertEquals(bar.max / 2.0, bar.progress.toDouble(), 2.0)
        assertEquals(1500.0, timeline.progressPosition.toDouble(), 10.0)
    }

    @Test
    fun theFiltersListTakesTapsOnlyInsideItsOpenPanel() {
        val (activity, editor) = openEditor()
        val overlay = editor.binding.overlayView
        val filters = overlay.binding.editorColorEffectsList
        val applied = editor.viewModel.effectsRepository.effectsState.visualStack
        // With no panel open, neither list shows, and a tap where Warm stands places nothing.
        EditorStart.idleUntil { (filters.findViewHolderForAdapterPosition(1)?.itemView?.width ?: 0) > 0 }
        assertEquals(listOf(false, false), listOf(filters, overlay.binding.editorVisualEffectsList).map { it.isShown })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        EditorStart.touch(filters.findViewHolderForAdapterPosition(1)!!.itemView)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(100 to emptyList<Any>(), overlay.viewState to applied.toList())
        // The filters tool opens the panel with the list in it: Warm, tapped where it stands, is placed.
        EditorStart.tap(overlay.binding.editorActionsView.binding.editorLutsEffectsBtn)
        EditorStart.idleUntil { filters.isShown }
        EditorStart.tap(filters.findViewHolderForAdapterPosition(1)!!.itemView)
        EditorStart.idleUntil { applied.isNotEmpty() }
        assertTrue(applied.single().drawable is LutEffect)
        // Back, the key, closes the panel: two taps where Warm stood reach nothing, and Warm stays as it was placed.
        val warm = applied.toList()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        pressBack(activity)
        EditorStart.idleUntil { overlay.viewState == 100 }
        repeat(2) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            EditorStart.touch(filters.findViewHolderForAdapterPosition(1)!!.itemView)
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(100 to warm, overlay.viewState to applied.toList())
    }

    @Test
    fun theUndoButtonShowsAndTakesTapsOnlyWhileItsPanelIsOpen() {
        val (activity, editor) = openEditor()
        val overlay = editor.binding.overlayView
        val undo = overlay.binding.editorEffectUndoBtn
        val speeds = editor.viewModel.effectsRepository.effectsState.speedStack
        val timeline = overlay.binding.editorTimeLineView.binding.timelineEffectsView
        fun placed() = speeds.map { it.startTotal to it.endTotal } to timeline.effectsList.map { (it.startPosition * 3000).roundToInt() to (it.endPosition * 3000).roundToInt() }
        fun openTimeEffects() {
            EditorStart.tap(overlay.binding.editorActionsView.binding.editorTimeEffectsBtn)
            EditorStart.idleUntil { overlay.viewState == 103 && (overlay.binding.editorVisualEffectsList.findViewHolderForAdapterPosition(1)?.itemView as ActionableEffectView?)?.effect?.typeId == 2002 }
        }
        // At opening, with no panel open, it doesn't show.
        assertFalse(undo.isShown)
        // Rapid held from 1000 to 1800 ms; Back, the key, closes its panel, and the undo button with it: a tap where it
        // stood takes nothing.
        openTimeEffects()
        val player = shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).apply { pause() }
        hold(editor, player, 0, 1000, 1800) { speeds.isNotEmpty() }
        EditorStart.idleUntil { placed() == (listOf(1000 to 1800) to listOf(1000 to 1800)) }
        player.unPause()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        pressBack(activity)
        EditorStart.idleUntil { overlay.viewState == 100 && !undo.isShown }
        assertFalse(undo.isShown)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        EditorStart.touch(undo)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf(1000 to 1800) to listOf(1000 to 1800), placed())
        // The panel opened again shows it, and its tap takes Rapid and its bar off the timeline.
        openTimeEffects()
        EditorStart.idleUntil { undo.isShown }
        EditorStart.tap(undo)
        EditorStart.idleUntil { speeds.isEmpty() }
        assertEquals(emptyList<Any>() to emptyList<Any>(), placed())
    }

    @Test
    fun theEffectsPanelsBackButtonShowsAndTakesTapsOnlyWhileItsPanelIsOpen() {
        val (activity, editor) = openEditor()
        val overlay = editor.binding.overlayView
        val buttons = overlay.binding.editorActionsView.binding
        val back = overlay.binding.editorEffectsLeftBtn
        val row = listOf(back, overlay.binding.editorEffectsTitleView)
        val filters = overlay.binding.editorColorEffectsList
        val applied = editor.viewModel.effectsRepository.effectsState.visualStack
        fun tapWhereTheButtonStood() {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            EditorStart.touch(back)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // Warm, picked from the filters and kept by Back, the key; the filters opened again, a tap above their list, where
        // the back button stood, closes them keeping Warm.
        EditorStart.tap(buttons.editorLutsEffectsBtn)
        EditorStart.idleUntil { filters.findViewHolderForAdapterPosition(1) != null }
        EditorStart.tap(filters.findViewHolderForAdapterPosition(1)!!.itemView)
        EditorStart.idleUntil { applied.isNotEmpty() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        pressBack(activity)
        EditorStart.idleUntil { overlay.viewState == 100 }
        EditorStart.tap(buttons.editorLutsEffectsBtn)
        EditorStart.idleUntil { overlay.viewState == 101 && filters.isShown }
        tapWhereTheButtonStood()
        EditorStart.idleUntil { overlay.viewState == 100 }
        assertEquals(100 to listOf(true), overlay.viewState to applied.map { it.drawable is LutEffect })
        // The visual effects' panel shows the row, the button with its picture; an effect held from 0 to 1200 ms, the
        // button's tap takes it off and closes the panel, Warm kept.
        EditorStart.tap(buttons.editorVisualEffectsBtn)
        EditorStart.idleUntil { overlay.viewState == 102 && overlay.binding.editorVisualEffectsList.findViewHolderForAdapterPosition(0) != null }
        assertTrue(row.all { it.isShown } && back.drawable != null && back.width > 0 && back.height > 0)
        val player = shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).apply { pause() }
        hold(editor, player, 0, 0, 1200) { applied.size == 2 }
        player.unPause()
        EditorStart.tap(back)
        EditorStart.idleUntil { overlay.viewState == 100 && applied.size == 1 }
        assertEquals(100 to listOf(true), overlay.viewState to applied.map { it.drawable is LutEffect })
        // With no panel open the row doesn't show, and a tap where the button stood takes nothing.
        assertEquals(listOf(false, false), row.map { it.isShown })
        tapWhereTheButtonStood()
        assertEquals(100 to listOf(true), overlay.viewState to applied.map { it.drawable is LutEffect })
    }

    @Test
    fun aPanelsBackButtonDiscardsItsEffectFromTheTimelineKeepingTheKeptBars() {
        val (activity, editor) = openEditor()
        val overlay = editor.binding.overlayView
        val buttons = overlay.binding.editorActionsView.binding
        val effects = editor.viewModel.effectsRepository.effectsState
        val timeline = overlay.binding.editorTimeLineView.binding.timelineEffectsView
        fun tile(index: Int) = overlay.binding.editorVisualEffectsList.findViewHolderForAdapterPosition(index)?.itemView as ActionableEffectView?
        // Cathode (the visual panel's second tile; Slow motion on the time panel) held from 2000 to 2600 ms and kept by
        // Back, the key; the panel opened again, Acid (Rapid) held from 0 to 1200 ms, then the panel's back button, tapped
        // where it stands, takes it off: the main screen's timeline shows the kept bar only, as the effects hold it.
        for ((open, typeId, placed) in listOf(Triple(buttons.editorVisualEffectsBtn, 2001, effects.visualStack), Triple(buttons.editorTimeEffectsBtn, 2002, effects.speedStack))) {
            fun bars() = placed.map { it.startTotal to it.endTotal } to timeline.effectsList.map { (it.startPosition * 3000).roundToInt() to (it.endPosition * 3000).roundToInt() }
            EditorStart.idleUntil { editor.viewModel.videoPlayer?.handler != null }
            val player = shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).apply { pause() }
            for ((index, from, to) in listOf(Triple(1, 2000, 2600), Triple(0, 0, 1200))) {
                EditorStart.tap(open)
                EditorStart.idleUntil { overlay.viewState != 100 && tile(1)?.effect?.typeId == typeId }
                hold(editor, player, index, from, to) { placed.size > 1 - index }
                EditorStart.idleUntil { bars().second.size == 2 - index }
                if (index == 1) {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                    pressBack(activity)
                    EditorStart.idleUntil { overlay.viewState == 100 }
                }
            }
            player.unPause()
            EditorStart.tap(overlay.binding.editorEffectsLeftBtn)
            EditorStart.idleUntil { overlay.viewState == 100 && placed.size == 1 }
            assertEquals(listOf(2000 to 2600) to listOf(2000 to 2600), bars())
        }
    }

    @Test
    fun keptTimeEffectsKeepTheirBarsAfterTheSessionIsReloaded() {
        val (activity, editor) = openEditor()
        val overlay = { editor.binding.overlayView.binding }
        val speeds = editor.viewModel.effectsRepository.effectsState.speedStack
        fun tile(index: Int) = overlay().editorVisualEffectsList.findViewHolderForAdapterPosition(index)?.itemView as ActionableEffectView?
        fun bars() = overlay().editorTimeLineView.binding.timelineEffectsView.effectsList.map { (it.startPosition * 3000).roundToInt() to (it.endPosition * 3000).roundToInt() }
        fun back() {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            pressBack(activity)
            EditorStart.idleUntil { editor.isAdded && editor.binding.overlayView.viewState == 100 }
        }
        fun open(button: View, typeId: Int) {
            EditorStart.tap(button)
            EditorStart.idleUntil { editor.binding.overlayView.viewState != 100 && tile(1)?.effect?.typeId == typeId && editor.viewModel.videoPlayer?.handler != null }
        }
        fun held(index: Int, from: Int, to: Int, placed: () -> Boolean) {
            val player = shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).apply { pause() }
            hold(editor, player, index, from, to, placed)
            player.unPause()
        }
        // Cathode held from 0 to 900 ms and Slow motion from 1000 to 1800 ms, each kept by Back, the key.
        open(overlay().editorActionsView.binding.editorVisualEffectsBtn, 2001)
        held(1, 0, 900) { editor.viewModel.effectsRepository.effectsState.visualStack.isNotEmpty() }
        back()
        open(overlay().editorActionsView.binding.editorTimeEffectsBtn, 2002)
        held(1, 1000, 1800) { speeds.isNotEmpty() }
        EditorStart.idleUntil { speeds.singleOrNull()?.endTotal == 1800 }
        back()
        // The texts' editor and Back reload the session: the main timeline, then the time panel, show Slow motion's bar.
        EditorStart.tap(activity.findViewById<View>(R.id.editorTextBtn))
        EditorStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") != null }
        back()
        EditorStart.idleUntil { speeds.isNotEmpty() && bars() == listOf(1000 to 1800) }
        assertEquals(listOf(1000 to 1800), bars())
        open(overlay().editorActionsView.binding.editorTimeEffectsBtn, 2002)
        assertEquals(listOf(1000 to 1800), bars())
        // Rapid held from 2000 to 2600 ms, then the panel's back button, tapped where it stands: Slow motion's bar stays.
        held(0, 2000, 2600) { speeds.size == 2 }
        EditorStart.tap(overlay().editorEffectsLeftBtn)
        EditorStart.idleUntil { editor.binding.overlayView.viewState == 100 && speeds.size == 1 }
        assertEquals(listOf(1000 to 1800), bars())
    }

    @Test
    fun theTrimButtonsOkTakesTheClipsBackToTheTrimmerAndResetsTheEffects() {
        val (activity, editor) = openEditor()
        val overlay = editor.binding.overlayView
        val applied = editor.viewModel.effectsRepository.effectsState.visualStack
        EditorStart.tap(overlay.binding.editorActionsView.binding.editorLutsEffectsBtn)
        EditorStart.idleUntil { overlay.binding.editorColorEffectsList.findViewHolderForAdapterPosition(1) != null }
        EditorStart.tap(overlay.binding.editorColorEffectsList.findViewHolderForAdapterPosition(1)!!.itemView)
        activity.onBackPressedDispatcher.onBackPressed()
        EditorStart.idleUntil { applied.isNotEmpty() && overlay.viewState == 100 }

        // The trim button, then its alert's OK, where they stand on screen: the editor's reset (music, effects, session)
        // runs to its end, with no failure left uncaught on its thread, and the trimmer opens on the clips.
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, failure -> uncaught.add(failure) }
        try {
            EditorStart.tap(overlay.binding.editorTrimBtn)
            val alert = { editor.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")?.view }
            EditorStart.idleUntil { alert() != null }
            EditorStart.tap(alert()!!.findViewById(R.id.alertPositiveButton))
            EditorStart.idleUntil { editor.viewModel.timelineJob == null && activity.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment") != null }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Any>() to emptyList<Any>(), uncaught.map { it.message } to applied.toList())
        assertTrue(activity.supportFragmentManager.findFragmentByTag("VideoTrimmerFragment")!!.isAdded)
    }

    @Test
    fun effectsPlacedAfterTheTrimmerStayThroughBackAndTheTrimmersNext() {
        val (activity, editor) = openEditor(afterTheTrimmer = true)
        val overlay = editor.binding.overlayView
        val buttons = overlay.binding.editorActionsView.binding
        val player = shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).apply { pause() }
        val state = { fragment: EditorFragment -> fragment.viewModel.effectsRepository.effectsState }
        val placed = { fragment: EditorFragment -> state(fragment).let { it.visualStack + it.speedStack }.map { Triple(it.drawable.javaClass, it.startTotal, it.endTotal) } }
        fun tile(index: Int) = overlay.binding.editorVisualEffectsList.findViewHolderForAdapterPosition(index)?.itemView as ActionableEffectView?
        fun back() {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            pressBack(activity)
        }
        // A visual effect held from 0 to 1200 ms; Back, the key, closes its panel; Rapid held from 1200 ms.
        EditorStart.tap(buttons.editorVisualEffectsBtn)
        EditorStart.idleUntil { tile(0) != null }
        hold(editor, player, 0, 0, 1200) { state(editor).visualStack.isNotEmpty() }
        back()
        EditorStart.idleUntil { overlay.viewState == 100 }
        EditorStart.tap(buttons.editorTimeEffectsBtn)
        EditorStart.idleUntil { overlay.viewState == 103 && tile(1)?.effect?.typeId == 2002 }
        hold(editor, player, 0, 1200, 2000) { state(editor).speedStack.isNotEmpty() }
        EditorStart.idleUntil { state(editor).speedStack.singleOrNull()?.endTotal == 2000 }
        player.unPause()
        val before = placed(editor)
        assertEquals(listOf(0 to 1200, 1200 to 2000), before.map { it.second to it.third })

        // Back closes the panel, and again leaves the editor for the trimmer, whose Next opens the editor with both effects.
        back()
        EditorStart.idleUntil { overlay.viewState == 100 }
        back()
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is VideoTrimmerFragment }
        trimmersNext(activity)
        val again = activity.supportFragmentManager.fragments.single() as EditorFragment
        EditorStart.idleUntil { placed(again).size == 2 }
        assertEquals(before, placed(again))
    }

    @Test
    fun theTrimmerBackFromTheEditorPlaysItsClipAgain() {
        val (activity, _) = openEditor(afterTheTrimmer = true)
        // Back, the key, leaves the editor for the trimmer, whose view is made again; its play button, tapped, plays on a player.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        pressBack(activity)
        EditorStart.idleUntil { activity.supportFragmentManager.fragments.singleOrNull() is VideoTrimmerFragment }
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        EditorStart.tap(trimmer.binding.trimPlayButton)
        assertTrue(trimmer.viewModel.videoPlayer?.isPlaybackAlive() == true)
    }

    @Test
    fun nextWithNoRoomOnTheDeviceSaysWhatWentWrong() {
        val (activity, editor) = openEditor()
        // The device has no room left; the player is held and reported paused, as in the first test.
        ShadowStatFs.registerStats(File("/"), 1_000, 0, 0)
        EditorStart.idleUntil { editor.viewModel.videoPlayer?.handler != null }
        shadowOf(editor.viewModel.videoPlayer!!.handler!!.looper).pause()
        editor.viewModel.playerStateFlow.value = PlayerStatus.IDLE
        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.actionLabel)
        val message = { activity.window.decorView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text) }
        EditorStart.idleUntil { message() != null }
        assertEquals(activity.getString(R.string.editor_not_enough_storage), message()!!.text.toString())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("CoverFragment"))
    }
}
