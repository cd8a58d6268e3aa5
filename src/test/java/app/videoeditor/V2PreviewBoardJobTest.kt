package app.videoeditor

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import app.blur2.BlurEffectView
import app.captions2.EditorTool
import app.editor.session.SerializableBlurEffect
import app.editor.session.SessionEditor
import app.effects.model.BlurEffect
import app.effects.model.StickerEffect
import app.fragment.StickerEditorFragment
import com.fenriro.sdk.veui.ui.widget.BoardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The V2 editor's preview board: a placed sticker or blur region stands on the preview, where a finger picks and moves it. */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class, io.ion.app.FileImageView::class],
)
class V2PreviewBoardJobTest {

    @After
    fun stop() = EditorStart.stop()

    @Test
    fun aStickerPlacedInTheV2EditorIsMovedOnThePreviewByAFinger() {
        EditorStart.withStickerService("happy-cat.gif") {
            val editor = EditorStart.openV2()
            EditorStart.showSurface(editor.binding.editorSurface)
            // The stickers tool's Add opens the picker, whose sticker tapped where it stands is placed.
            EditorStart.tapTool(editor, EditorTool.STICKERS)
            EditorStart.tap(editor.binding.stickersRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
            val grid = (editor.parentFragmentManager.findFragmentByTag("EditorStickersDialog") as StickerEditorFragment).binding.recyclerView
            EditorStart.idleUntil { grid.findViewHolderForAdapterPosition(0)?.itemView?.getTag(io.ion.app.R.id.vericode_view_id) != null }
            EditorStart.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
            val board = editor.binding.timelineEffectsBoardView
            EditorStart.idleUntil { board.children.any { BoardView.getEffectFromView(it) is StickerEffect && it.isShown && it.width > 0 } }
            val placed = editor.viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>().single()
            val shown = board.children.single { BoardView.getEffectFromView(it) is StickerEffect }
            assertTrue("$shown is hidden", shown.isShown && shown.width > 0)

            // A finger on the sticker where it stands on the preview, moved right by half its width.
            val dragPx = shown.width / 2f
            EditorStart.drag(shown, EditorStart.middleX(shown), dragPx)
            EditorStart.idleUntil { editor.viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>().single().coordinatesParams != placed.coordinatesParams }

            val moved = editor.viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>().single()
            assertEquals(placed.uuid, moved.uuid)
            // Moved by as many of the preview's pixels as the finger moved over the video's place on the screen.
            val scale = editor.viewModel.previewSize().width.toFloat() / board.screenViewport!!.width
            assertEquals(placed.coordinatesParams.x + dragPx * scale, moved.coordinatesParams.x, 1f)
            assertEquals(placed.coordinatesParams.y, moved.coordinatesParams.y, 1f)
        }
    }

    /** The pixelation tool's circle, placed from its popup where it stands, and its view on the preview. */
    private fun placeACircle(editor: EditorV2Fragment): BlurEffectView {
        EditorStart.showSurface(editor.binding.editorSurface)
        EditorStart.tapTool(editor, EditorTool.PIXELATION)
        EditorStart.tap(editor.popupWindow!!.contentView.findViewById<View>(io.ion.app.R.id.firstButton))
        val board = editor.binding.timelineEffectsBoardView
        EditorStart.idleUntil { board.children.any { it is BlurEffectView && it.isShown && it.contentWidth > 0 } }
        return board.children.filterIsInstance<BlurEffectView>().single()
    }

    /** Where the region stands: its place in the view, the editor and the saved session. */
    private fun places(editor: EditorV2Fragment, region: BlurEffectView) = listOf(region.x,
        editor.viewModel.effectsManager.currentEffects().filterIsInstance<BlurEffect>().single().coordinatesParams.x,
        (editor.viewModel.sessionStore as SessionEditor).deserializeEditorSessionV2()!!.editorEffectsParams.objects
            .filterIsInstance<SerializableBlurEffect>().single().coordinatesParams.x)

    @Test
    fun aBlurRegionPlacedInTheV2EditorIsMovedOnThePreviewByAFingerAndUndoPutsItBack() {
        val editor = EditorStart.openV2()
        val region = placeACircle(editor)
        val board = editor.binding.timelineEffectsBoardView
        fun places() = places(editor, region)
        val placed = places()

        // A finger on the region's middle where it stands on the preview, moved right by half its width.
        val content = region.contentLayout
        val dragPx = content.width / 2f
        EditorStart.drag(content, EditorStart.middleX(content), dragPx)
        EditorStart.idleUntil { places()[2] != placed[2] }
        // Moved by as many of the preview's pixels as the finger moved over the video's place on the screen.
        val scale = editor.viewModel.previewSize().width.toFloat() / board.screenViewport!!.width
        val moved = listOf(placed[0] + dragPx, placed[1] + dragPx * scale, placed[2] + dragPx * scale)
        places().zip(moved).forEach { (place, expected) -> assertEquals(expected, place, 1f) }

        EditorStart.tap(editor.binding.undoViewContainer)
        EditorStart.idleUntil { places()[2] == placed[2] }
        places().zip(placed).forEach { (place, expected) -> assertEquals(expected, place, 1f) }
    }

    /**
     * Back on the tool row, the region isn't selected: a finger put down on it and moved (the display handing the
     * preview's surface its size between, as a device's does) moves it with the finger, at the board's scale, in the
     * editor and the session; back again, a tap on it moves nothing and adds no undo step, so Undo takes the drag back.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aDragThatStartsOnAnUnselectedBlurRegionMovesItWithTheFingerAndATapAddsNoUndoStep() {
        val editor = EditorStart.openV2()
        placeACircle(editor)
        EditorStart.tap(editor.binding.effectsBack)
        val board = editor.binding.timelineEffectsBoardView
        fun region() = board.children.filterIsInstance<BlurEffectView>().single()
        EditorStart.idleUntil { region().contentLayout.width > 0 }
        val (content, placed) = region().contentLayout to places(editor, region())
        val (dragPx, scale) = content.width / 2f to editor.viewModel.previewSize().width.toFloat() / board.screenViewport!!.width
        val root = content.rootView
        val (x, y) = IntArray(2).also(content::getLocationOnScreen).zip(IntArray(2).also(root::getLocationOnScreen)) { a, b -> a - b }
            .let { (left, top) -> left + content.width / 2f to top + content.height / 2f }
        fun finger(action: Int, dx: Float) = root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x + dx, y, 0))
        finger(MotionEvent.ACTION_DOWN, 0f)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val surface = editor.binding.editorSurface
        EditorStart.showSurface(surface)
        EditorStart.idleUntil { board.screenViewport!!.let { it.width == surface.width || it.height == surface.height } }
        listOf(MotionEvent.ACTION_MOVE to dragPx / 2, MotionEvent.ACTION_MOVE to dragPx, MotionEvent.ACTION_UP to dragPx).forEach { (action, dx) -> finger(action, dx) }
        EditorStart.idleUntil { places(editor, region())[2] != placed[2] }
        places(editor, region()).drop(1).forEach { assertEquals(placed[1] + dragPx * scale, it, 1f) }

        EditorStart.tap(editor.binding.effectsBack)
        EditorStart.tap(region().contentLayout)
        EditorStart.tap(editor.binding.undoViewContainer)
        EditorStart.idleUntil { places(editor, region())[2] == placed[2] }
        places(editor, region()).drop(1).forEach { assertEquals(placed[1], it, 1f) }
    }
}
