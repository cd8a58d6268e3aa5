package app.videoeditor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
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
 * undo brings it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class V2ClipActionsJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** Taps the clip at [index] where it stands on the timeline's strip; returns the trimmer panel's list. */
    private fun EditorV2Fragment.tapClip(index: Int): RecyclerView {
        EditorStart.tap(binding.timelineView.binding.videoContainer.rangeViews[index].second)
        return binding.trimmerActionsRecyclerView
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
