package app.prirenix.editor

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.graphics.PixelFormat
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import app.blur2.BlurEffectView
import app.editor.session.SerializableBlurEffect
import app.editor.session.SessionFileEditor
import app.editor3.EditorFragment
import app.effects.model.BlurEffect
import app.license.License
import app.license.LicenseParser
import app.track.EntryPoint
import app.videoeditor.EditorStart
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.ve.flow.WelveFenActivity
import io.ion.app.MainActivity
import io.ion.app.NativeDevice
import io.ion.app.R
import java.io.File
import kotlin.math.roundToLong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import permissions.Permissions

/**
 * Blur a region: the editor's blur action opens the blur editor on the session's clips; a circle added there and
 * confirmed is a blur effect of the session, with its shape and time range.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "app.video.player.VideoPlayerThread",
    "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector"], shadows = [NativeDevice::class])
class BlurEditorJobTest {

    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        License.cachedState = null
    }

    /** The editor on the launcher's clip, a 720x1280 video of [seconds] (3 s) as the extractor and retriever read it. */
    private fun openTheEditor(seconds: Long = 3): WelveFenActivity {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","peSdk":"*","platforms":["Android"]}""")
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent).putExtra("EXTRA_ENTRY_POINT", EntryPoint.EDITOR)
        val copy = launcher.editingFile!!
        val video = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L) }
        for (source in listOf(DataSource.toDataSource(launcher, Uri.fromFile(copy)), DataSource.toDataSource(copy.path))) {
            ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        }
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aCircleAddedInTheBlurEditorIsABlurEffectOfTheSession() {
        val activity = openTheEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.editorBlurEffectsBtn)
        shadowOf(Looper.getMainLooper()).idle()
        val blur = activity.supportFragmentManager.findFragmentByTag("BlurEditorFragment") as BlurEditorFragment

        // The strip dragged to the left moves the player on: the first of the editor's actions adds a circle there.
        val strip = blur.binding.timeline
        // The strip shows its clip once the thumbs' layout is back from their collector thread (its scale).
        EditorStart.idleUntil { strip.binding.videoContainer.scale > 0 }
        fun circleAfterDrag(dx: Float): BlurEffect {
            EditorStart.drag(strip.binding.videoContainer, 250f, -dx)
            val before = blur.editorModel.getBlurEffects()
            blur.binding.timelineList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return blur.editorModel.getBlurEffects().single { it !in before }
        }
        val rows = strip.binding.effectsTimeline
        fun onScreen(view: View) = IntArray(2).also(view::getLocationOnScreen)[0]
        fun chipX(region: BlurEffect) = onScreen(rows.children.single { rows.getEffectTag(it)?.uuid == region.uuid })
        val circle = circleAfterDrag(80f)
        assertEquals(BlurEffect.ShapeType.Circle, circle.type)
        val (chipAt, stripAt) = chipX(circle) to onScreen(strip.binding.videoContainer)
        val second = circleAfterDrag(60f)
        // The first region's chip moved with the strip.
        assertEquals(listOf(-60, -60), listOf(chipX(circle) - chipAt, onScreen(strip.binding.videoContainer) - stripAt))
        // Each starts where the strip stood: 80 and 140 pixels in.
        assertEquals(listOf(80, 140).map { (it / strip.timeMsPerPixel).roundToLong() }, listOf(circle, second).map { it.startOnTimelineMs })
        // A finger on each region's chip, where it stands after the drags, picks that region.
        for (region in listOf(circle, second, circle)) {
            EditorStart.tapChip(strip.binding.effectsTimeline, region)
            assertEquals(region.uuid, blur.editorModel.selectedEffect.value?.uuid)
        }
        // The display gives the preview its surface's size; the player places the video in it, and the board draws the
        // region there with the blur view.
        val holder = blur.binding.surface.holder
        shadowOf(blur.binding.surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 190) }
        EditorStart.idleUntil { blur.binding.board.screenViewport != null }
        assertEquals(setOf(circle, second), blur.binding.board.children.filterIsInstance<BlurEffectView>().map { it.getTag(R.id.board_view_effect_tag) }.toSet())

        blur.binding.playbackController.findViewById<View>(R.id.playbackDoneButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirmed, the blur editor closes on the editor.
        assertEquals(listOf(EditorFragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })

        val saved = (editor.viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableBlurEffect>()
        assertEquals(listOf(circle.uuid, second.uuid), saved.map { it.uuid })
        assertEquals(BlurEffect.ShapeType.Circle, saved[0].createEffect(android.util.Size(720, 1280))!!.type)
        assertEquals(listOf(circle, second).map { it.startOnTimelineMs to it.effectDurationMs }, saved.map { it.startOnTimelineMs to it.effectDurationMs })
        // The editor takes both regions back: on its board and in its preview's effects.
        val preview = editor.viewModel.effectsRepository.effectsState.visualStack
        EditorStart.idleUntil { preview.size == 2 }
        assertEquals(setOf(circle.uuid.uuid, second.uuid.uuid), preview.map { it.effectUuid() }.toSet())
        assertEquals(setOf(circle.uuid, second.uuid), editor.viewModel.objectEffectsLiveData.value!!.map { it.uuid }.toSet())
    }

    /**
     * A square placed, dragged right by one finger and spread by two where it stands on the board: the editor's region,
     * the session after Done and the blur editor opened again keep the place and size the board shows.
     */
    @Test
    fun aRegionMovedAndSpreadOnTheBoardKeepsItsPlaceAndSize() {
        val activity = openTheEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        fun blurButton() = (activity.supportFragmentManager.fragments.single() as EditorFragment).binding.overlayView.binding.editorActionsView.binding.editorBlurEffectsBtn
        EditorStart.tap(blurButton())
        val blur = activity.supportFragmentManager.findFragmentByTag("BlurEditorFragment") as BlurEditorFragment
        EditorStart.showSurface(blur.binding.surface)
        EditorStart.idleUntil { blur.binding.timeline.binding.videoContainer.scale > 0 }
        // The strip dragged a little left puts the board at the playhead, where the editor's second action adds a square.
        EditorStart.drag(blur.binding.timeline.binding.videoContainer, 250f, -40f)
        EditorStart.tap(blur.binding.timelineList.findViewHolderForAdapterPosition(1)!!.itemView)
        val board = blur.binding.board
        EditorStart.idleUntil { board.children.any { it is BlurEffectView && it.isShown && it.contentLayout.width > 0 } }
        val (region, placed) = board.children.filterIsInstance<BlurEffectView>().single() to blur.editorModel.getBlurEffects().single()
        val (content, scale) = region.contentLayout to blur.editorModel.getPlayerSize().width.toFloat() / board.screenViewport!!.width
        val dragPx = content.width.toFloat()
        EditorStart.drag(content, EditorStart.middleX(content), dragPx)
        // Two fingers on the square's middle, a quarter of its width each side, spread to half its width each side.
        val root = content.rootView
        val at = IntArray(2).also(content::getLocationOnScreen).zip(IntArray(2).also(root::getLocationOnScreen)) { a, b -> a - b }
        val (cx, cy, q) = Triple(at[0] + content.width / 2f, at[1] + content.height / 2f, content.width / 4f)
        fun fingers(time: Long, action: Int, spread: Float, count: Int = 2) = MotionEvent.obtain(0, time, action, count,
            Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(count) { MotionEvent.PointerCoords().apply { x = cx + (2 * it - 1) * spread; y = cy } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        for (event in listOf(fingers(0, MotionEvent.ACTION_DOWN, q, 1), fingers(50, MotionEvent.ACTION_POINTER_DOWN or (1 shl 8), q),
                fingers(150, MotionEvent.ACTION_MOVE, 1.5f * q), fingers(250, MotionEvent.ACTION_MOVE, 2 * q),
                fingers(300, MotionEvent.ACTION_POINTER_UP or (1 shl 8), 2 * q), fingers(350, MotionEvent.ACTION_UP, 2 * q, 1))) {
            root.dispatchTouchEvent(event)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The square shown twice as wide, about its middle, which moved with the finger (at the board's scale).
        val shown = content.layoutParams.width * scale
        assertEquals(2 * placed.coordinatesParams.width, shown, 2 * scale)
        val expected = listOf(placed.coordinatesParams.x + dragPx * scale - (shown - placed.coordinatesParams.width) / 2, shown)
        fun assertKept(kept: ObjectEffectCoordinatesParams) =
            listOf(kept.x, kept.width).zip(expected).forEach { (place, it) -> assertEquals(it, place, 2 * scale) }
        assertKept(blur.editorModel.getBlurEffects().single().coordinatesParams)

        // Done: the session keeps it, and the blur editor opened again shows it there.
        EditorStart.tap(blur.binding.playbackController.findViewById<View>(R.id.playbackDoneButton))
        assertKept((editor.viewModel.sessionHelper as SessionFileEditor).deserializeTypedEffects().filterIsInstance<SerializableBlurEffect>().single().coordinatesParams)
        EditorStart.tap(blurButton())
        assertKept((activity.supportFragmentManager.findFragmentByTag("BlurEditorFragment") as BlurEditorFragment).editorModel.getBlurEffects().single().coordinatesParams)
    }

    /**
     * Three regions on a 9 s clip, each 5 s long: a circle at the start, a square 2.75 s in, a circle 5.5 s in. The square
     * is placed while the first circle plays, the second circle while the square plays: the square's chip stands on a row
     * of its own, clear of both circles', so a finger on it where it stands picks it, and Delete takes it away.
     */
    @Test
    fun regionsAtOneTimeStandOnRowsOfTheirOwnAndTheTappedOneIsDeleted() {
        val activity = openTheEditor(seconds = 9)
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.editorBlurEffectsBtn)
        val blur = activity.supportFragmentManager.findFragmentByTag("BlurEditorFragment") as BlurEditorFragment
        val (strip, rows) = blur.binding.timeline.let { it to it.binding.effectsTimeline }
        // The strip shows its clip once the thumbs' layout is back from their collector thread (its scale).
        EditorStart.idleUntil { strip.binding.videoContainer.scale > 0 }
        fun button(position: Int) = blur.binding.timelineList.findViewHolderForAdapterPosition(position)!!.itemView
        // The editor's first action adds a circle at the playhead, its second a square; the strip, dragged left by a
        // finger, moves the playhead on by 2.75 s.
        fun place(action: Int, dragged: Boolean): BlurEffect {
            if (dragged) EditorStart.drag(strip.binding.videoContainer, 250f, (-2750 * strip.timeMsPerPixel).toFloat())
            val before = blur.editorModel.getBlurEffects()
            EditorStart.tap(button(action))
            return blur.editorModel.getBlurEffects().single { it !in before }
        }
        val (circle, square, last) = listOf(place(0, false), place(1, true), place(0, true))
        assertEquals(BlurEffect.ShapeType.Square, square.type)
        fun chip(region: BlurEffect): android.graphics.Rect {
            EditorStart.idleUntil { rows.children.any { rows.getEffectTag(it)?.uuid == region.uuid && it.width > 0 } }
            val view = rows.children.single { rows.getEffectTag(it)?.uuid == region.uuid }
            val at = IntArray(2).also(view::getLocationOnScreen)
            return android.graphics.Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        }
        // The square's chip shares no part of the screen with either circle's; the circles, one after the other, share a row.
        assertEquals(listOf(false, false), listOf(circle, last).map { android.graphics.Rect.intersects(chip(it), chip(square)) })
        assertEquals(chip(circle).top, chip(last).top)
        EditorStart.tapChip(rows, square)
        assertEquals(square.uuid, blur.editorModel.selectedEffect.value?.uuid)
        EditorStart.tap(button(2))
        assertEquals(listOf(circle.uuid, last.uuid), blur.editorModel.getBlurEffects().map { it.uuid })
    }

    /** A circle placed 1.5 s into the 3 s clip lasts to the clip's end, not the default 5 s past it. */
    @Test
    fun aRegionPlacedNearTheClipsEndEndsWithTheClip() {
        val activity = openTheEditor()
        val editor = activity.supportFragmentManager.fragments.single() as EditorFragment
        EditorStart.tap(editor.binding.overlayView.binding.editorActionsView.binding.editorBlurEffectsBtn)
        val blur = activity.supportFragmentManager.findFragmentByTag("BlurEditorFragment") as BlurEditorFragment
        val strip = blur.binding.timeline
        EditorStart.idleUntil { strip.binding.videoContainer.scale > 0 }
        EditorStart.drag(strip.binding.videoContainer, 250f, (-1500 * strip.timeMsPerPixel).toFloat())
        EditorStart.tap(blur.binding.timelineList.findViewHolderForAdapterPosition(0)!!.itemView)
        val circle = blur.editorModel.getBlurEffects().single()
        assertEquals(3000L, circle.startOnTimelineMs + circle.effectDurationMs)
    }
}
