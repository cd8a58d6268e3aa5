package app.videoeditor

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.captions2.EditorTool
import app.effects.model.DrawEffect
import app.effects.model.StickerEffect
import app.fragment.StickerEditorFragment
import com.fenriro.sdk.veui.ui.widget.BoardView
import effect.timeline.TimelineEffect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A sticker or drawing placed in the V2 editor, tapped on the timeline: its list shows, and its Delete, tapped where it
 * stands, takes it out of the editor, the preview player and the saved session; undo brings it back. A sticker's Edit
 * and Delete work too when its tool was open with nothing selected. The draw list's Add opens the sheet for another drawing.
 * A drawing dragged on the preview, then undone, stays one drawing. The draw sheet closed by the Back key leaves the editor
 * on its tool row. Short swipes on the effects rows' chips scroll them on from where each swipe ended. A drawing stands
 * over the picture of the full-screen preview, whose label and bar follow the playback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class V2SelectedEffectJobTest {

    @After
    fun stop() = EditorStart.stop()

    /** The entry of [list] at [index] where it stands on screen, the list scrolled to it. */
    private fun entry(list: RecyclerView, index: Int): android.view.View {
        list.scrollToPosition(index)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Where [effect] stands: in the editor's effects, on the preview's board over the player, in the saved session. */
    private fun EditorV2Fragment.holding(effect: TimelineEffect): List<Boolean> {
        val session = (viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!
        return listOf(viewModel.effectsManager.currentEffects().any { it.uuid == effect.uuid },
            binding.timelineEffectsBoardView.effects.any { it.uuid == effect.uuid },
            session.editorEffectsParams.objects.any { (it as com.fenriro.sdk.veui.data.session.SerializableObjectEffect).uuid == effect.uuid })
    }

    /** Taps [effect]'s chip, then its list's Delete (entry [delete] of [list]), then undo: where it stood after each. */
    private fun EditorV2Fragment.deleteAndUndo(effect: TimelineEffect, list: RecyclerView, delete: Int): List<List<Boolean>> {
        val placed = holding(effect)
        EditorStart.tapChip(binding.timelineView.binding.effectsTimeline, effect)
        EditorStart.tap(EditorStart.enabledEntry(list, delete))
        val deleted = holding(effect)
        EditorStart.tap(binding.undoViewContainer)
        return listOf(placed, deleted, holding(effect))
    }

    /** The picker's sticker at [index] tapped where it stands, once the picker shows it. */
    private fun EditorV2Fragment.pickSticker(index: Int) {
        val grid = (requireActivity().supportFragmentManager.findFragmentByTag("EditorStickersDialog") as StickerEditorFragment).binding.recyclerView
        EditorStart.idleUntil { grid.findViewHolderForAdapterPosition(index)?.itemView?.getTag(io.ion.app.R.id.vericode_view_id) != null }
        EditorStart.tap(entry(grid, index))
    }

    private fun EditorV2Fragment.stickers() = viewModel.effectsManager.currentEffects().filterIsInstance<StickerEffect>()

    /** The stickers tool's Add opens the picker, whose first sticker is placed; then the tool's back: the placed sticker. */
    private fun EditorV2Fragment.placeSticker(): StickerEffect {
        EditorStart.tapTool(this, EditorTool.STICKERS)
        EditorStart.tap(entry(binding.stickersRecyclerView, 0))
        pickSticker(0)
        EditorStart.idleUntil { stickers().isNotEmpty() }
        EditorStart.tap(binding.effectsBack)
        return stickers().single()
    }

    /** The stickers tool opened with nothing selected, its Edit and Delete seen disabled where they stand, then [sticker]'s chip tapped. */
    private fun EditorV2Fragment.openToolThenTapChip(sticker: StickerEffect): RecyclerView {
        EditorStart.tapTool(this, EditorTool.STICKERS)
        entry(binding.stickersRecyclerView, 1)
        entry(binding.stickersRecyclerView, 2)
        EditorStart.tapChip(binding.timelineView.binding.effectsTimeline, sticker)
        return binding.stickersRecyclerView
    }

    /** A stroke across the middle of the preview on the draw sheet that shows, then the sheet's Done: the drawings placed. */
    private fun EditorV2Fragment.drawOnSheet(): List<DrawEffect> {
        val sheet = childFragmentManager.findFragmentByTag("DrawV2BottomSheet") as DrawBottomSheet?
        assertTrue("the draw sheet isn't shown", sheet?.isVisible == true)
        EditorStart.stroke(binding.drawView, binding.drawView.width / 6f, binding.drawView.width * 5 / 6f, binding.drawView.height / 2f)
        EditorStart.tap(sheet!!.binding.headerRow.secondaryView)
        return viewModel.effectsManager.currentEffects().filterIsInstance<DrawEffect>()
    }

    @Test
    @Config(shadows = [io.ion.app.FileImageView::class])
    fun aStickerTappedOnTheTimelineIsDeletedFromItsListAndUndoBringsItBack() {
        EditorStart.withStickerService("cat.gif") {
            val editor = EditorStart.openV2()
            val sticker = editor.placeSticker()

            val where = editor.deleteAndUndo(sticker, editor.binding.stickersRecyclerView, 2)

            assertEquals(listOf(List(3) { true }, List(3) { false }, List(3) { true }), where)
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp", shadows = [io.ion.app.FileImageView::class])
    fun aStickersListShowsItsDeleteOnASmallScreenWhereItOpens() {
        EditorStart.withStickerService("cat.gif") {
            val editor = EditorStart.openV2()
            val sticker = editor.placeSticker()
            EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, sticker)
            // The list's Delete where it stands as the list opens, not scrolled to, once it shows enabled.
            fun delete() = editor.binding.stickersRecyclerView.findViewHolderForAdapterPosition(2)?.itemView as android.view.ViewGroup?
            EditorStart.idleUntil { delete()?.children?.all { it.isEnabled } == true }

            EditorStart.tap(checkNotNull(delete()) { "the list's Delete isn't laid out as the list opens" })

            assertEquals(List(3) { false }, editor.holding(sticker))
        }
    }

    @Test
    @Config(shadows = [io.ion.app.FileImageView::class])
    fun aStickerDeletedAfterASongsKeepStaysDeletedAndUndoAndRedoBringItBackOnceAndTakeItOut() {
        EditorStart.withStickerService("cat.gif") {
            val editor = EditorStart.openV2()
            val sticker = editor.placeSticker()
            keepSong(editor, "Cancion", listOf("Cancion", "Lluvia"))
            // Where the sticker stands, and how many times the saved session holds it.
            fun where() = editor.holding(sticker) + ((editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!
                .editorEffectsParams.objects.count { (it as com.fenriro.sdk.veui.data.session.SerializableObjectEffect).uuid == sticker.uuid } == 1)
            EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, sticker)
            EditorStart.tap(EditorStart.enabledEntry(editor.binding.stickersRecyclerView, 2))
            val deleted = where()
            keepSong(editor, "Lluvia", listOf("Cancion", "Lluvia"))
            val afterKeep = where()
            // Undo takes Lluvia's Keep back, then the sticker's Delete; Redo deletes it again.
            repeat(2) { EditorStart.tap(editor.binding.undoViewContainer) }
            val undone = where()
            EditorStart.tap(editor.binding.redoViewContainer)

            assertEquals(listOf(List(4) { false }, List(4) { false }, List(4) { true }, List(4) { false }), listOf(deleted, afterKeep, undone, where()))
        }
    }

    @Test
    fun aDrawingTappedOnTheTimelineIsDeletedFromItsListAndUndoBringsItBack() {
        val editor = EditorStart.openV2()
        // A stroke on the preview from the draw tool's sheet, then Done.
        EditorStart.tapTool(editor, EditorTool.DRAW)
        val drawing = editor.drawOnSheet().single()

        val where = editor.deleteAndUndo(drawing, editor.binding.drawEffectsRecyclerView, 2)

        assertEquals(listOf(List(3) { true }, List(3) { false }, List(3) { true }), where)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aDrawingDraggedOnThePreviewThenUndoneStaysOneDrawing() {
        val editor = EditorStart.openV2()
        EditorStart.showSurface(editor.binding.editorSurface)
        EditorStart.tapTool(editor, EditorTool.DRAW)
        val drawing = editor.drawOnSheet().single()
        val board = editor.binding.timelineEffectsBoardView
        EditorStart.idleUntil { board.children.any { BoardView.getEffectFromView(it) is DrawEffect && it.isShown && it.width > 0 } }
        // A finger drags the drawing where it stands on the preview twice (the first drag selects it), then undo.
        val shown = board.children.single { BoardView.getEffectFromView(it) is DrawEffect }
        repeat(2) { EditorStart.drag(shown, EditorStart.middleX(shown), shown.width / 4f) }
        EditorStart.tap(editor.binding.undoViewContainer)

        // One drawing in the editor and in the saved session.
        val session = (editor.viewModel.sessionStore as app.editor.session.SessionEditor).deserializeEditorSessionV2()!!
        assertEquals(List(2) { listOf(drawing.uuid) }, listOf(
            editor.viewModel.effectsManager.currentEffects().filterIsInstance<DrawEffect>().map { it.uuid },
            session.editorEffectsParams.objects.map { (it as com.fenriro.sdk.veui.data.session.SerializableObjectEffect).uuid }))
    }

    @Test
    @Config(shadows = [io.ion.app.FileImageView::class])
    fun aStickerTappedWhileItsToolIsOpenWithNothingSelectedIsDeletedByItsList() {
        EditorStart.withStickerService("cat.gif") {
            val editor = EditorStart.openV2()
            val sticker = editor.placeSticker()
            val list = editor.openToolThenTapChip(sticker)

            EditorStart.tap(EditorStart.enabledEntry(list, 2))

            assertEquals(List(3) { false }, editor.holding(sticker))
        }
    }

    @Test
    @Config(shadows = [io.ion.app.FileImageView::class])
    fun aStickerTappedWhileItsToolIsOpenWithNothingSelectedIsReplacedByItsListsEdit() {
        EditorStart.withStickerService("cat.gif", "dog.gif") {
            val editor = EditorStart.openV2()
            val sticker = editor.placeSticker()
            val list = editor.openToolThenTapChip(sticker)

            EditorStart.tap(EditorStart.enabledEntry(list, 1))
            editor.pickSticker(1)
            EditorStart.idleUntil { editor.stickers().singleOrNull()?.uri != sticker.uri }

            assertEquals(listOf(false, true), listOf(editor.stickers().any { it.uuid == sticker.uuid }, editor.stickers().single().title != sticker.title))
        }
    }

    @Test
    fun theDrawListsAddOpensTheSheetForASecondDrawing() {
        val editor = EditorStart.openV2()
        EditorStart.tapTool(editor, EditorTool.DRAW)
        val first = editor.drawOnSheet().single()
        // The drawing's chip tapped shows the draw list, whose Add opens the sheet for a new drawing.
        EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, first)

        EditorStart.tap(entry(editor.binding.drawEffectsRecyclerView, 0))

        assertEquals(2, editor.drawOnSheet().size)
    }

    @Test
    fun theDrawSheetClosedByTheBackKeyLeavesTheEditorOnItsToolRow() {
        val editor = EditorStart.openV2(clips = 2)
        val binding = editor.binding
        // What shows: the tool row, the draw list, its Done text, the sheet; and the drawings placed.
        fun shown() = listOf(binding.effectsRecyclerView.isShown, binding.drawEffectsRecyclerView.isShown, binding.doneText.isShown,
            editor.childFragmentManager.findFragmentByTag("DrawV2BottomSheet") != null, editor.viewModel.effectsManager.currentEffects().any { it is DrawEffect })
        // The draw tool at 1 s with a stroke on the preview, then at 2.5 s with none: each closed by the Back key.
        for ((at, strokes) in listOf(1_000L to 1, 2_500L to 0)) {
            editor.playerHelperCallbacks.seekTo(at, true)
            EditorStart.tapTool(editor, EditorTool.DRAW)
            repeat(strokes) { EditorStart.stroke(binding.drawView, binding.drawView.width / 6f, binding.drawView.width * 5 / 6f, binding.drawView.height / 2f) }
            val open = shown()
            EditorStart.pressBack()

            assertEquals("at $at ms", listOf(listOf(false, true, true, true, false), listOf(true, false, false, false, false)), listOf(open, shown()))
        }
    }

    /** Two blur regions at one time from the pixelation popup and its panel's Add: the second lane's chip, tapped, and its Delete. */
    private fun aSecondLanesChipIsTappedAndDeleted() {
        val editor = EditorStart.openV2()
        EditorStart.tapTool(editor, EditorTool.PIXELATION)
        EditorStart.tap(editor.popupWindow!!.contentView.findViewById(io.ion.app.R.id.firstButton))
        EditorStart.tap(entry(editor.binding.pixelationRecyclerView, 0))
        EditorStart.tap(editor.binding.effectsBack)
        val (first, second) = editor.viewModel.effectsManager.currentEffects().filterIsInstance<app.effects.model.BlurEffect>()
        assertEquals(1, second.timelineIndex)

        EditorStart.tapChip(editor.binding.timelineView.binding.effectsTimeline, second)
        EditorStart.tap(EditorStart.enabledEntry(editor.binding.pixelationRecyclerView, 1))

        assertEquals(listOf(first.uuid), editor.viewModel.effectsManager.currentEffects().map { it.uuid })
    }

    @Test
    fun shortSwipesOnTheEffectsRowsChipsScrollOnFromWhereEachEnded() {
        val editor = EditorStart.openV2()
        // Eight blur regions at one time, each in a lane of its own: the pixelation popup's first, then its panel's Add seven times.
        EditorStart.tapTool(editor, EditorTool.PIXELATION)
        EditorStart.tap(editor.popupWindow!!.contentView.findViewById(io.ion.app.R.id.firstButton))
        repeat(7) { EditorStart.tap(entry(editor.binding.pixelationRecyclerView, 0)) }
        EditorStart.tap(editor.binding.effectsBack)
        val rows = editor.binding.timelineView.binding.effectsTimeline

        // Four short swipes up, each from the middle of a chip that stands wholly on the screen.
        val scrolls = listOf(rows.scrollY) + List(4) {
            val shown = android.graphics.Rect()
            val chip = rows.children.first { it.getGlobalVisibleRect(shown) && shown.height() == it.height }
            EditorStart.drag(chip, shown.exactCenterX(), 0f, -40f)
            rows.scrollY
        }

        // Each swipe scrolls the rows 40 px on from where the last one left them.
        assertEquals(List(5) { it * 40 }, scrolls)
    }

    @Test
    fun aSecondLanesChipIsTappedAndDeletedOnASmallScreen() = aSecondLanesChipIsTappedAndDeleted()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aSecondLanesChipIsTappedAndDeletedOnALargeScreen() = aSecondLanesChipIsTappedAndDeleted()

    /**
     * The full-screen preview (the editor's preview button) of two clips, a drawing on the first: the display gives its
     * surface its size and the player its positions, as a device's do. At 2500 of 6000 ms its label shows the time as
     * the formatter writes it and its bar 41 %, and the drawing stands at its place over the picture; at 4500 ms, past
     * the drawing's clip, the bar shows 75 % and the drawing is hidden. The bar, dragged by a finger from its thumb,
     * seeks the player to the dragged share of the clips' 6000 ms.
     */
    private fun theFullScreenPreviewsLabelAndBarFollowThePlaybackAndItsDrawingStandsOverThePicture() {
        val editor = EditorStart.openV2(clips = 2)
        EditorStart.tapTool(editor, EditorTool.DRAW)
        val drawing = editor.drawOnSheet().single()
        EditorStart.tap(editor.binding.previewButton)
        val preview = editor.parentFragmentManager.findFragmentByTag("VEV2PreviewFragment") as VideoPreviewFragment
        val board = preview.binding.boardView
        EditorStart.showSurface(preview.binding.surfaceView)
        EditorStart.idleUntil { preview.viewModel.controlsState.value?.viewPort?.let { it == board.screenViewport } == true }
        fun at(positionMs: Int): List<Any> {
            preview.viewModel.playerStateHelper.playerListener.onPosition(positionMs)
            ShadowLooper.idleMainLooper()
            return listOf(preview.binding.textPosition.text.toString(), preview.binding.seekBar.progress,
                board.children.any { BoardView.getEffectFromView(it)?.uuid == drawing.uuid && it.isShown && it.width > 0 })
        }

        assertEquals(listOf("0:03", 41, true), at(2500))
        // Where the drawing stands in the picture (the viewport the player gave): as far in, at the picture's scale, as in the editor's preview.
        val (picture, scale) = preview.viewModel.controlsState.value!!.viewPort!!.let { it to it.width.toFloat() / editor.viewModel.previewSize().width }
        val shown = board.children.single { BoardView.getEffectFromView(it)?.uuid == drawing.uuid }
        val placed = drawing.coordinatesParams
        listOf(shown.x, shown.y, shown.width.toFloat()).zip(listOf(picture.x + placed.x * scale, picture.y + placed.y * scale, placed.width * scale))
            .forEach { (place, expected) -> assertEquals(expected, place, 1f) }
        assertEquals(listOf("0:05", 75, false), at(4500))

        // The bar dragged by a finger from its thumb to 60 % of its track: the player, read on its own thread once it
        // handled the seek, stands at 60 % of the two 3000 ms clips, 600 ms into the second (within the bar's 1 % steps).
        val bar = preview.binding.seekBar
        val track = bar.width - bar.paddingLeft - bar.paddingRight
        val thumb = EditorStart.middleX(bar) - bar.width / 2f + bar.paddingLeft + track * bar.progress / bar.max.toFloat()
        EditorStart.drag(bar, thumb, -track * (bar.progress / bar.max.toFloat() - 0.6f))
        val player = preview.viewModel.playerStateHelper.player!!
        val standing = java.util.concurrent.CompletableFuture<app.track.Dimensions?>()
        player.handler!!.post { standing.complete((player.handler!!.worker as app.video.player.VideoPlayerThread).playerWrapper.getTimeBundle()) }
        val (clip, inClip) = standing.get(10, java.util.concurrent.TimeUnit.SECONDS)!!.let { it.width to it.height }
        assertEquals(3600f, clip * 3000f + inClip, 60f)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theFullScreenPreviewsLabelAndBarFollowThePlaybackAndItsDrawingStandsOverThePictureOnASmallScreen() =
        theFullScreenPreviewsLabelAndBarFollowThePlaybackAndItsDrawingStandsOverThePicture()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theFullScreenPreviewsLabelAndBarFollowThePlaybackAndItsDrawingStandsOverThePictureOnALargeScreen() =
        theFullScreenPreviewsLabelAndBarFollowThePlaybackAndItsDrawingStandsOverThePicture()
}
