package app.videoeditor

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.captions2.EditorTool
import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.putSongsOnTheDevice
import effect.timeline.VisualTimedEffect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The V2 editor's mark between two clips given one transition, then another, then None, by finger: only the last one
 * stands in the editor, the player and the session, and one changed after a second filter replaces its own in the player
 * and the session; a filter given to a second clip leaves the first clip's; a song picked from Music with the playhead
 * at the timeline's end shows the message of why none goes in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [io.ion.app.NativeDevice::class])
class V2TransitionsAndMusicJobTest {

    @After
    fun stop() = EditorStart.stop()

    /**
     * The transitions' and filters' names (with their start and length when [timed]) in the editor, in the preview player
     * (read on its thread) and in the saved session.
     */
    private fun EditorV2Fragment.transitions(timed: Boolean = false): List<List<String>> {
        fun shown(name: String, startMs: Long, lengthMs: Long) = if (timed) "$name $startMs+$lengthMs" else name
        val player = viewModel.player.player!!
        val playing = CompletableFuture<List<String>>()
        player.handler!!.post { playing.complete((player.handler!!.worker as app.video.player.VideoPlayerThread).effects
            .filter { it.name.isNotEmpty() }.map { shown(it.name, it.startOnTimelineMs, it.effectDurationMs) }) }
        val session = (viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!
        return listOf(viewModel.effectsManager.currentEffects().filterIsInstance<VisualTimedEffect>().map { shown(it.name, it.startOnTimelineMs, it.effectDurationMs) },
            playing.get(10, TimeUnit.SECONDS), session.editorEffectsParams.effects.map { shown(it.name, it.startOnTimelineMs, it.effectDurationMs) })
    }

    /** The strip dragged from the playhead in the screen's middle until the playhead stands at [ms]. */
    private fun EditorV2Fragment.playheadTo(ms: Long) = binding.timelineView.binding.videoContainer.let { strip ->
        EditorStart.drag(strip, strip.rootView.width / 2f, -((ms - viewModel.currentPositionMs) * strip.pixelsPerUnit).toFloat())
    }

    @Test
    fun aMarksTransitionChangedLeavesOnlyTheNewOne() {
        val editor = EditorStart.openV2(clips = 2)
        val none = editor.getString(io.ion.app.R.string.trimmer_transition_none)
        // The mark tapped, a transition tapped in the sheet it opens, Done; then the mark again, another one.
        for (title in listOf("Spin", "Whip up", none)) {
            editor.giveTheMarkATransition(title)
            if (title == "Whip up") assertEquals(List(3) { listOf("Whip up") }, editor.transitions())
        }

        assertEquals(List(3) { emptyList<String>() }, editor.transitions())
    }

    @Test
    fun aMarksTransitionChangedAfterASecondFilterReplacesItsOwn() {
        val editor = EditorStart.openV2(clips = 3)
        EditorStart.idleUntil { editor.viewModel.effectsManager.arEffectsHandler.effectsLiveData.value.orEmpty().size > 1 }
        editor.giveTheMarkATransition("Spin")
        editor.playheadTo(6_000)
        editor.giveTheMarkATransition("Whip up", mark = 1)
        // Warm at 0.75 s, then again at 2.5 s (a second one), each with Done and the filter panel's back arrow.
        for (ms in listOf(750L, 2_500L)) {
            editor.playheadTo(ms)
            editor.pickTheFirstFilter()
            EditorStart.tap(editor.binding.effectsBack)
        }
        editor.giveTheMarkATransition("Whip down")

        // The player and the session hold Whip down in Spin's place, and no Spin.
        assertEquals(List(2) { listOf("Whip up", "Warm", "Warm", "Whip down") }, editor.transitions().drop(1))
    }

    @Test
    fun aTransitionAfterATrimmedClipStartsInItsClipWhereItStandsOnTheTimeline() {
        val editor = EditorStart.openV2(clips = 3)
        // The first clip's start trimmed by a second with its left handle, as a finger drags it: the clips last 2, 3 and 3 s.
        val strip = editor.binding.timelineView.binding.videoContainer
        EditorStart.tap(strip.rangeViews[0].second)
        EditorStart.dragHandle(strip.rangeViews[0].second.leftPointer, 1_000 * strip.pixelsPerUnit.toFloat())
        EditorStart.idleUntil { editor.viewModel.timelineData.value!!.videos[0].playDurationMs == 2_000L }
        editor.playheadTo(5_000)
        editor.giveTheMarkATransition("Spin", mark = 1)

        // Spin straddles the border at 5 s: it starts in the second clip, at its time less the first clip's 2 s.
        val spin = editor.viewModel.effectsManager.currentEffects().filterIsInstance<VisualTimedEffect>().single { it.name == "Spin" }
        assertEquals(1 to spin.startOnTimelineMs.toInt() - 2_000, spin.startTimeBundle.width to spin.startTimeBundle.height)
    }

    @Test
    fun aFilterGivenToASecondClipLeavesTheFirstClipsOwn() {
        val editor = EditorStart.openV2(clips = 3)
        EditorStart.idleUntil { editor.viewModel.effectsManager.arEffectsHandler.effectsLiveData.value.orEmpty().size > 1 }
        // Warm on clip 1 (at 0.75 s), then on clip 2 (at 3.563 s), each with Done and the filter panel's back arrow.
        for (ms in listOf(750L, 3_563L)) {
            editor.playheadTo(ms)
            editor.pickTheFirstFilter()
            EditorStart.tap(editor.binding.effectsBack)
        }

        // Warm on each 3 s clip; undo takes the second one back alone.
        assertEquals(List(3) { listOf("Warm 0+3000", "Warm 3000+3000") }, editor.transitions(timed = true))
        EditorStart.tap(editor.binding.undoViewContainer)
        assertEquals(List(3) { listOf("Warm 0+3000") }, editor.transitions(timed = true))
    }

    @Test
    fun musicAtTheTimelinesEndShowsItsMessage() {
        val songs = File.createTempFile("songs", "").apply { delete(); mkdirs() }
        putSongsOnTheDevice(songs, "Song" to 30.0)
        val editor = EditorStart.openV2()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO)
        // The strip dragged left past its end: the playhead stands at the end of the 3 s clip.
        val strip = editor.binding.timelineView.binding.videoContainer
        EditorStart.drag(strip, strip.rootView.width / 2f, -(3_500 * strip.pixelsPerUnit).toFloat())
        assertEquals(3_000L, editor.viewModel.currentPositionMs)

        // The Music tool, its popup's Music, and a song of the device's picked in the browser.
        EditorStart.tapTool(editor, EditorTool.MUSIC)
        EditorStart.tap(editor.popupWindow!!.contentView.findViewById(io.ion.app.R.id.firstButton))
        val browser = editor.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
        EditorStart.idleUntil { browser.viewModel.getMainPageTracks().size == 1 && browser.requireView().findViewById<android.view.View>(io.ion.app.R.id.trackTapArea)?.isShown == true }
        EditorStart.tap(browser.requireView().findViewById(io.ion.app.R.id.trackTapArea))
        // The texts shown on the editor's window.
        val shown = {
            generateSequence(listOf(editor.requireActivity().window.decorView)) { views -> views.flatMap { (it as? ViewGroup)?.children.orEmpty() }.ifEmpty { null } }
                .flatten().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()
        }
        EditorStart.idleUntil { editor.viewModel.genericErrorMessage in shown() }

        assertEquals(listOf(editor.viewModel.genericErrorMessage), shown().filter { it == editor.viewModel.genericErrorMessage })
        assertEquals(emptyList<Any>(), editor.viewModel.musicEffects)
    }
}

/** The filters tool tapped where the tool row shows it, the sheet's first filter tapped (once it shows checked), Done (which opens the filter's panel). */
fun EditorV2Fragment.pickTheFirstFilter() {
    EditorStart.tapTool(this, EditorTool.FILTERS)
    val sheet = childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
    EditorStart.tapUntilChecked(sheet.binding.recyclerView, 1)
    EditorStart.tap(sheet.binding.header.doneButton)
}

/** The editor's [mark]th mark between clips (from the left) tapped, the transition [title] tapped in the sheet it opens (once it shows checked), Done. */
fun EditorV2Fragment.giveTheMarkATransition(title: String, mark: Int = 0) {
    EditorStart.tap(binding.timelineView.binding.videoContainer.children.filterIsInstance<editor.overlay.TransitionIconView>().sortedBy { it.x }.elementAt(mark))
    val sheet = childFragmentManager.findFragmentByTag("EffectsV2BottomSheet") as EffectsBottomSheet
    EditorStart.tapUntilChecked(sheet.binding.recyclerView, sheet.effectsAdapter().currentList.indexOfFirst { it.effect.title == title })
    EditorStart.tap(sheet.binding.header.doneButton)
}
