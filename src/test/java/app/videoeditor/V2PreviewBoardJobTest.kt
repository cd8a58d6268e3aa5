package app.videoeditor

import android.graphics.PixelFormat
import androidx.core.view.children
import app.captions2.EditorTool
import app.effects.model.StickerEffect
import app.fragment.StickerEditorFragment
import com.fenriro.sdk.veui.ui.widget.BoardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The V2 editor's preview board: a placed sticker stands on the preview, where a finger picks and moves it. */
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
            // The display gives the preview its surface: the player places the video in it, and the board its effects.
            val surface = editor.binding.editorSurface
            shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceChanged(surface.holder, PixelFormat.RGBA_8888, surface.width, surface.height) }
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
            val root = IntArray(2).also(shown.rootView::getLocationOnScreen)[0]
            val x = IntArray(2).also(shown::getLocationOnScreen)[0] - root + shown.width / 2f
            val dragPx = shown.width / 2f
            EditorStart.drag(shown, x, dragPx)
            EditorStart.idleUntil { editor.viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>().single().coordinatesParams != placed.coordinatesParams }

            val moved = editor.viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>().single()
            assertEquals(placed.uuid, moved.uuid)
            // Moved by as many of the preview's pixels as the finger moved over the video's place on the screen.
            val scale = editor.viewModel.previewSize().width.toFloat() / board.screenViewport!!.width
            assertEquals(placed.coordinatesParams.x + dragPx * scale, moved.coordinatesParams.x, 1f)
            assertEquals(placed.coordinatesParams.y, moved.coordinatesParams.y, 1f)
        }
    }
}
