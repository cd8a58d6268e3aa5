package app.videoeditor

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

    @Test
    fun aBlurRegionPlacedInTheV2EditorIsMovedOnThePreviewByAFingerAndUndoPutsItBack() {
        val editor = EditorStart.openV2()
        EditorStart.showSurface(editor.binding.editorSurface)
        // The pixelation tool's circle, placed from its popup where it stands.
        EditorStart.tapTool(editor, EditorTool.PIXELATION)
        EditorStart.tap(editor.popupWindow!!.contentView.findViewById<View>(io.ion.app.R.id.firstButton))
        val board = editor.binding.timelineEffectsBoardView
        EditorStart.idleUntil { board.children.any { it is BlurEffectView && it.isShown && it.contentWidth > 0 } }
        val region = board.children.filterIsInstance<BlurEffectView>().single()
        // Where the region stands: its place in the view, the editor and the saved session.
        fun places() = listOf(region.x, editor.viewModel.effectsManager.currentEffects().filterIsInstance<BlurEffect>().single().coordinatesParams.x,
            (editor.viewModel.sessionStore as SessionEditor).deserializeEditorSessionV2()!!.editorEffectsParams.objects
                .filterIsInstance<SerializableBlurEffect>().single().coordinatesParams.x)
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
}
