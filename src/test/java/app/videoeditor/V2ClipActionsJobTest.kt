package app.videoeditor

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/**
 * The V2 editor's clip actions, on two clips (EditorStart.openV2), by finger: a clip tapped on the timeline shows its
 * actions in the trimmer panel; its Delete takes it out of the timeline, the preview player and the saved session, and
 * undo brings it back; each clip is then picked by a tap where it shows, and a tap on the selected clip's trim handle,
 * where it is drawn over the next clip, changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class V2ClipActionsJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** Taps the clip at [index] where it stands on the timeline's strip; returns the trimmer panel's list, once shown. */
    private fun EditorV2Fragment.tapClip(index: Int): RecyclerView {
        EditorStart.tap(binding.timelineView.binding.videoContainer.rangeViews[index].second)
        EditorStart.idleUntil { binding.trimmerActionsRecyclerView.isShown }
        return binding.trimmerActionsRecyclerView
    }

    /** A finger's tap, from the window's root, at the middle of [part] of the screen, a second after the last. */
    private fun EditorV2Fragment.tapAt(part: Rect) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            requireView().rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, part.exactCenterX(), part.exactCenterY(), 0))
        }
        ShadowLooper.idleMainLooper()
    }

    /** The list's row at [index], scrolled to where it shows. */
    private fun RecyclerView.row(index: Int): View {
        scrollToPosition(index)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** The titles of the list's rows, each read where it shows. */
    private fun RecyclerView.titles() =
        (0 until adapter!!.itemCount).map { (row(it) as ViewGroup).children.filterIsInstance<TextView>().single().text.toString() }

    /** The clips' media ids on the timeline, in the preview player (its windows' count) and in the saved session. */
    private fun EditorV2Fragment.clipsEverywhere(): Triple<List<Any>, Int, List<Any>> {
        val player = ReflectionHelpers.getField<app.video2.DurationHelper>(viewModel.player.player, "durationHelper")
        val session = (viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!.playlist.sources
        return Triple(viewModel.timelineData.value!!.videos.map { it.mediaId.uuid }, player.getWindows().size, session.map { it.uuid })
    }

    @Test
    fun aClipTappedOnTheTimelineShowsItsActions() {
        val editor = EditorStart.openV2(clips = 2)
        val list = editor.tapClip(1)

        assertEquals(true, list.isShown)
        assertEquals(listOf("Edit", "Replace", "Delete"), list.titles())
    }

    @Test
    fun aClipsDeleteTakesItOutAndUndoBringsItBack() {
        val editor = EditorStart.openV2(clips = 2)
        val before = editor.clipsEverywhere()
        val second = before.first[1]

        val list = editor.tapClip(0)
        EditorStart.tap(list.row(list.titles().indexOf("Delete")))
        EditorStart.idleUntil { editor.clipsEverywhere().second == 1 }
        assertEquals(Triple(listOf(second), 1, listOf(second)), editor.clipsEverywhere())

        EditorStart.tap(editor.binding.undoViewContainer)
        EditorStart.idleUntil { editor.clipsEverywhere().second == 2 }
        assertEquals(before, editor.clipsEverywhere())
        EditorStart.tapTool(editor, app.captions2.EditorTool.STICKERS)
        assertEquals(PreviewState.STICKERS, editor.viewModel.screenState.value)
    }

    @Test
    fun afterTheFirstClipsDeleteIsUndoneATapPicksTheClipWhereItShows() {
        val editor = EditorStart.openV2(clips = 2)
        val before = editor.clipsEverywhere()
        val second = before.first[1]
        val list = editor.tapClip(0)
        EditorStart.tap(list.row(list.titles().indexOf("Delete")))
        EditorStart.tap(editor.binding.undoViewContainer)
        EditorStart.idleUntil { editor.clipsEverywhere().second == 2 }

        // The restored first clip is selected: its right trim handle is drawn over the second clip's shown start. A tap
        // there grabs the handle and moves nothing: no undo step, the Delete's redo kept. Beside the handle the second
        // clip shows, and a tap there selects it.
        val (clip, handle) = editor.binding.timelineView.binding.videoContainer.rangeViews.let { views ->
            Rect().also { TimelineVideoContainerV2View.findTimelineView(views[1].second).getGlobalVisibleRect(it) } to
                Rect().also { views[0].second.rightPointer.getGlobalVisibleRect(it) } }
        val steps = editor.viewModel.undoRedoManager.undoStack.size
        editor.tapAt(Rect(clip.left, clip.top, handle.right, clip.bottom))
        assertEquals(listOf(before.first[0], steps, true), listOf(editor.viewModel.selectedVideo.value?.mediaId?.uuid,
            editor.viewModel.undoRedoManager.undoStack.size, editor.binding.redoViewContainer.isEnabled))
        editor.tapAt(Rect(handle.right, clip.top, clip.right, clip.bottom))
        assertEquals(listOf(second, steps, true), listOf(editor.viewModel.selectedVideo.value?.mediaId?.uuid,
            editor.viewModel.undoRedoManager.undoStack.size, editor.binding.redoViewContainer.isEnabled))
    }

    @Test
    fun theOnlyClipsDeleteKeepsItAndUndoDoesNotDoubleIt() {
        val editor = EditorStart.openV2()
        val before = editor.clipsEverywhere()

        val list = editor.tapClip(0)
        EditorStart.tap(list.row(list.titles().indexOf("Delete")))
        EditorStart.tap(editor.binding.undoViewContainer)
        EditorStart.idleUntil { editor.clipsEverywhere() != before }

        assertEquals(before, editor.clipsEverywhere())
    }
}
