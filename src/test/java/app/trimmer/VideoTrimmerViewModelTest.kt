package app.trimmer

import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.editor3.EditorFragment
import app.videoeditor.EditorStart
import app.license.License
import app.license.LicenseParser
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.effects.TrimmerAction
import io.ion.app.MainActivity
import permissions.Permissions
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import android.os.Looper
import android.os.SystemClock
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.fenriro.sdk.core.Rotation
import app.track.VideoRecordRange
import app.track.Dimensions
import app.video.player.VideoPlayerThread
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import app.editor.session.SessionEditor
import com.fenriro.sdk.ve.data.EditorAspectSettings
import io.ion.app.NativeDevice
import gallery2.stopTheProgram
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.core.view.children
import transition.TransitionData
import transitions.NoTransitionProvider
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.effectplayer", "app.video.player.VideoPlayerThread", "com.fenriro.sdk.ve.media.DecodeParams"], shadows = [NativeDevice::class])
class VideoTrimmerViewModelTest {

    @After
    fun tearDown() = stopTheProgram()

    /** The view in this list's rows that holds the [item] a row shows as its tag: the one a tap on that row goes to. */
    private fun RecyclerView.row(item: (Any?) -> Boolean): View {
        fun View.find(): View? = if (item(tag)) this else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find() } }
        idleUntil { find() != null }
        return find()!!
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }
    }

    /** A tap, a moment after the last (the screen's lists take taps 300 ms apart). */
    private fun View.tap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private var fingerDownAt = 0L

    /** A finger's [action] at ([x], [y]) of [view] where it stands on the screen, handed to the window's root as the device does (each event carries its press's time). */
    private fun finger(view: View, action: Int, x: Float, y: Float) {
        val at = IntArray(2).also(view::getLocationOnScreen)
        val root = IntArray(2).also(view.rootView::getLocationOnScreen)
        if (action == MotionEvent.ACTION_DOWN) fingerDownAt = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(fingerDownAt, SystemClock.uptimeMillis(), action, at[0] - root[0] + x, at[1] - root[1] + y, 0))
    }

    /** A finger's tap on the middle of the part of [this] that shows, a moment after the last. */
    private fun View.fingerTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val shown = Rect()
        assertTrue(isShown && getGlobalVisibleRect(shown))
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            rootView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The x of each line [view] draws, as a device's canvas takes them (the trimmer's last is its playhead). */
    private fun linesDrawnBy(view: View): List<Float> {
        val lines = mutableListOf<Float>()
        view.draw(object : Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { lines += startX }
        })
        return lines
    }

    /** The trimmer's player reports [positionMs] where the device's does: from its own thread, to the callback the screen handed it. */
    private fun VideoTrimmerFragment.playerReports(positionMs: Int) {
        val (player, reported) = viewModel.videoPlayer!! to CompletableFuture<Unit>()
        player.handler!!.post { (player.handler!!.worker as VideoPlayerThread).viewportSink!!.onPosition(positionMs); reported.complete(Unit) }
        reported.get(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Trim, tapped where it stands, opens the selected clip's trimmer; its handles, once laid out and drawn. */
    private fun VideoTrimmerFragment.trimTheSelectedClip(): com.fenriro.sdk.veui.ui.widget.TrimmerView {
        EditorStart.tap(binding.trimmerTimelineActionButtonsRecyclerView.row { it == TrimmerAction.TRIM })
        idleUntil { binding.trimTimeline.width > 0 && linesDrawnBy(binding.trimTimeline).isNotEmpty() }
        return binding.trimTimeline
    }

    /** A finger's drag of the trimmer's handle at [x] by [dx], where the handles stand. */
    private fun dragHandle(handles: View, x: Float, dx: Float) {
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + dx / 2, MotionEvent.ACTION_MOVE to x + dx, MotionEvent.ACTION_UP to x + dx)) {
            finger(handles, action, to, handles.height / 2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * Opens the program on the trimmer as the launcher does, behind the licence (set by the test's own call), over
     * clips of [sizes] (the launcher's copy of the first, of 4 s, then clips of 3 s), as the device's media
     * extractor and retriever read them.
     */
    private fun openTheTrimmerOn(vararg sizes: Pair<Int, Int>): WelveFenActivity {
        License.cachedState = LicenseParser.parse("""{"veSdk":"*","platforms":["Android"]}""")
        val first = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val launcher = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).setup().get()
        shadowOf(launcher.application).grantPermissions(*Permissions.storagePermissions)
        val clips = listOf(launcher.editingFile!!) + sizes.drop(1).map { File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) } }
        clips.forEachIndexed { index, clip ->
            val (width, height) = sizes[index]
            val durationMs = if (index == 0) 4000L else 3000L
            val video = MediaFormat.createVideoFormat("video/avc", width, height).apply { setLong(MediaFormat.KEY_DURATION, durationMs * 1000) }
            for (source in listOf(DataSource.toDataSource(launcher, Uri.fromFile(clip)), DataSource.toDataSource(clip.path))) {
                ShadowMediaExtractor.addTrack(source, video, ByteArray(16))
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$width")
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$height")
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
            }
        }
        val intent = Intent(shadowOf(launcher).nextStartedActivityForResult.intent)
            .putExtra("EXTRA_PREDEFINED_VIDEOS", clips.map { Uri.fromFile(it) }.toTypedArray<Parcelable>())
        // The device has room for the session's files (Robolectric's file system reports none by default).
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val activity = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun onATallScreenTheTrimmersAspectAndDraggedTrimGoOnWithTheClips() {
        val activity = openTheTrimmerOn(1280 to 720, 720 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val binding = trimmer.binding
        val aspects = { trimmer.viewModel.aspectsLiveData.value!! }
        // Original, the first aspect and the one chosen at the start, takes the first clip's ratio.
        assertEquals(16.0 / 9, aspects().single { it.isSelected }.item.aspectRatio.aspect, 0.01)

        // The aspect button opens the aspects; Original, tapped, stays; 4:3, tapped and done, is the session's.
        binding.trimAspectBtn.tap()
        binding.trimmerAspectsRecyclerView.row { it is EditorAspectSettings.Original }.tap()
        assertEquals(16.0 / 9, aspects().single { it.isSelected }.item.aspectRatio.aspect, 0.01)
        binding.trimmerAspectsRecyclerView.row { it == EditorAspectSettings._4_3 }.tap()
        binding.trimmerActionDoneButton.tap()
        assertEquals(EditorAspectSettings._4_3, trimmer.viewModel.getDefaultAspect())

        // Trim, on the first clip (selected), opens its trimmer; its right handle, dragged a quarter of the way back, ends the clip at 3 s.
        val actions = binding.trimmerTimelineActionButtonsRecyclerView
        actions.row { it == TrimmerAction.TRIM }.tap()
        val handles = binding.trimTimeline
        idleUntil { handles.width > 0 && handles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)) }
        val end = (handles.imageAreaStart + handles.imageAreaWidth + 1).toFloat()
        val y = handles.height / 2f
        handles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, end, y, 0))
        handles.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, end - handles.imageAreaWidth / 4f, y, 0))
        handles.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, end - handles.imageAreaWidth / 4f, y, 0))
        binding.trimmerActionDoneButton.tap()
        assertEquals(listOf(3000L, 3000L), trimmer.viewModel.getRanges().map { (it.playDurationMs + 50) / 100 * 100 })

        // Done hands the trimmed clips on to the editor.
        binding.trimmerActionDoneButton.tap()
        idleUntil { activity.supportFragmentManager.fragments.any { it is EditorFragment } }
        val result = trimmer.viewModel.eventLiveData.value!!.content as TrimmerResult
        assertEquals(listOf(0L to 3000L, 0L to 3000L), result.ranges.map { it.playFromMs to (it.playToMs + 50) / 100 * 100 })
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun eachAspectPickedSizesTheTrimmersPlayer() {
        val activity = openTheTrimmerOn(1280 to 720, 720 to 1280)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val binding = trimmer.binding
        // The player's size, asked on its own thread once it handled what came before.
        val playerSize = {
            val (player, size) = trimmer.viewModel.videoPlayer!! to CompletableFuture<android.util.Size>()
            player.handler!!.post { size.complete((player.handler!!.worker as VideoPlayerThread).videoSize) }
            size.get(10, TimeUnit.SECONDS).let { it.width to it.height }
        }
        assertEquals(854 to 480, playerSize())
        // 9:16, then 4:5, picked on the aspects and done, each sizes the player for it.
        for ((aspect, size) in listOf(EditorAspectSettings._9_16 to (480 to 854), EditorAspectSettings._4_5 to (480 to 600))) {
            EditorStart.tap(binding.trimAspectBtn)
            EditorStart.tap(binding.trimmerAspectsRecyclerView.row { it == aspect })
            EditorStart.tap(binding.trimmerActionDoneButton)
            assertEquals(aspect, trimmer.viewModel.getDefaultAspect())
            assertEquals(size, playerSize())
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theSecondAndTheThirdClipTappedOnTheSliderAreTrimmedResizedDeletedAndSplit() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val binding = trimmer.binding
        val slider = binding.trimMultiThumbSlider
        val actions = binding.trimmerTimelineActionButtonsRecyclerView
        val clips = trimmer.viewModel.getRanges()
        val durations = { trimmer.viewModel.getRanges().map { (it.playDurationMs + 50) / 100 * 100 } }
        val onSlider = { clip: VideoRecordRange ->
            idleUntil { binding.timelineView.rangeViews.any { it.first.mediaId == clip.mediaId && it.second.contentView.width > 0 } }
            binding.timelineView.rangeViews.single { it.first.mediaId == clip.mediaId }.second
        }

        // The second clip, tapped on the slider, is selected there (its handles shown), the slider (and the player) at its start.
        // The strip, dragged left by a finger, brings the second clip to a third of the screen (clear of the first's end handle).
        slider.run { EditorStart.drag(this, width * 0.8f, width / 3f - IntArray(2).also(onSlider(clips[1]).contentView::getLocationOnScreen)[0]) }
        onSlider(clips[1]).contentView.fingerTap()
        assertEquals(clips[1].mediaId, trimmer.viewModel.selectedRangeLiveData.value?.mediaId)
        assertTrue(onSlider(clips[1]).rightPointer.isShown)
        assertEquals(slider.m(4001), slider.k0)
        // Trim opens it; its right handle, dragged a third of the way back, ends it at 2 s.
        actions.row { it == TrimmerAction.TRIM }.fingerTap()
        assertEquals(clips[1].mediaId, trimmer.viewModel.trimRange?.mediaId)
        val handles = binding.trimTimeline
        idleUntil { handles.width > 0 && handles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)) }
        val end = (handles.imageAreaStart + handles.imageAreaWidth + 1).toFloat()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to end, MotionEvent.ACTION_MOVE to end - handles.imageAreaWidth / 3f, MotionEvent.ACTION_UP to end - handles.imageAreaWidth / 3f)) {
            finger(handles, action, x, handles.height / 2f)
        }
        binding.trimmerActionDoneButton.fingerTap()
        assertEquals(listOf(4000L, 2000L, 3000L), durations())

        // A clip, tapped, is selected; its right handle on the slider, pressed and dragged back [px], shortens it.
        val dragTheRightHandleBack = { clip: VideoRecordRange, px: Int ->
            onSlider(clip).contentView.fingerTap()
            val handle = onSlider(clip).rightPointer
            val (at, origin) = IntArray(2).also(handle::getLocationOnScreen) to IntArray(2).also(slider::getLocationOnScreen)
            val (x, y) = at[0] - origin[0] + handle.width / 2f to at[1] - origin[1] + handle.height / 2f
            for (step in 0..4) {
                finger(slider, if (step == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x - step * px / 4f, y)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
            finger(slider, MotionEvent.ACTION_UP, x - px, y)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The third's, by about a second.
        dragTheRightHandleBack(clips[2], 160)
        assertEquals(listOf(4000L, 2000L, 2000L), durations())
        // Delete takes it away, from the slider too.
        actions.row { it == TrimmerAction.DELETE }.fingerTap()
        assertEquals(listOf(4000L, 2000L), durations())
        assertEquals(clips.take(2).map { it.mediaId }, binding.timelineView.rangeViews.map { it.first.mediaId })
        // The second, tapped again; the strip, dragged by a finger, brings its middle (5 s) under the playhead: Split cuts it there, on the strip too.
        onSlider(clips[1]).contentView.fingerTap()
        val (strip, dx) = binding.timelineView to (slider.m(5000) - slider.k0).toFloat()
        for (step in 0..5) {
            finger(slider, if (step == 0) MotionEvent.ACTION_DOWN else if (step < 5) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP, slider.width * 0.6f - dx * minOf(step, 4) / 4, strip.y + strip.height / 2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (step < 4) 50 else 1000))
        }
        // The preview's player stands there too, a second into the second clip (asked on its own thread once it handled the seek).
        val (player, standing) = trimmer.viewModel.videoPlayer!! to CompletableFuture<Dimensions>()
        player.handler!!.post { standing.complete((player.handler!!.worker as VideoPlayerThread).playerWrapper.getTimeBundle()) }
        assertEquals(1 to 1000, standing.get(10, TimeUnit.SECONDS).let { it.width to (it.height + 50) / 100 * 100 })
        actions.row { it == TrimmerAction.SPLIT }.fingerTap()
        assertEquals(listOf(4000L, 1000L, 1000L), durations())
        assertEquals(trimmer.viewModel.getRanges().map { it.mediaId }, binding.timelineView.rangeViews.map { it.first.mediaId })
        // The split's second part (1-2 s of its clip), its right handle dragged back, keeps its start.
        dragTheRightHandleBack(trimmer.viewModel.getRanges()[2], 60)

        // Next hands the clips on to the editor.
        binding.trimmerActionDoneButton.fingerTap()
        idleUntil { activity.supportFragmentManager.fragments.any { it is EditorFragment } }
        val result = trimmer.viewModel.eventLiveData.value!!.content as TrimmerResult
        assertEquals(listOf(0L to 4000L, 0L to 1000L, 1000L to 1600L), result.ranges.map { (it.playFromMs + 50) / 100 * 100 to (it.playToMs + 50) / 100 * 100 })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun aClipsEndHandleDraggedBackPastItsStartKeepsTheTrimmersMinimumToTheEditor() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val (slider, strip) = trimmer.binding.timelineView to trimmer.binding.trimMultiThumbSlider
        idleUntil { (slider.rangeViews.getOrNull(1)?.second?.contentView?.width ?: 0) > 0 }
        // The strip, dragged left by a finger, brings the second clip to a third of the screen; tapped, it is selected.
        EditorStart.drag(strip, strip.width * 0.8f, strip.width / 3f - IntArray(2).also(slider.rangeViews[1].second.contentView::getLocationOnScreen)[0])
        slider.rangeViews[1].second.contentView.fingerTap()
        // Its end handle, pressed where it stands and dragged back 100 px past the clip's start (the drag's origin is its first move).
        val (handle, start) = slider.rangeViews[1].second.let { it.rightPointer to it.leftPointer }
        val (at, from) = IntArray(2).also(handle::getLocationOnScreen) to IntArray(2).also(start::getLocationOnScreen)
        val (x, y, to) = Triple(at[0] + handle.width / 2f, at[1] + handle.height / 2f, from[0] - 100f)
        val moves = listOf(MotionEvent.ACTION_DOWN to 0f) + (0..4).map { MotionEvent.ACTION_MOVE to it / 4f } + (MotionEvent.ACTION_UP to 1f)
        for ((action, part) in moves) {
            finger(handle.rootView, action, x - (x - to) * part, y)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // Next hands the clip on at the trimmer's minimum, not empty.
        trimmer.binding.trimmerActionDoneButton.fingerTap()
        idleUntil { activity.supportFragmentManager.fragments.any { it is EditorFragment } }
        val result = trimmer.viewModel.eventLiveData.value!!.content as TrimmerResult
        assertEquals(listOf(4000L, 300L), result.ranges.map { (it.playDurationMs + 50) / 100 * 100 })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theTrimmersXWithTheTransitionsOpenLeavesTheProgramAndTheHostGetsCanceled() {
        val activity = openTheTrimmerOn(720 to 1280, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        idleUntil { trimmer.binding.timelineView.children.any { it.tag is TransitionData && it.isShown } }
        // The strip, dragged left within the selected first clip, brings the mark on its end onto the screen.
        trimmer.binding.trimMultiThumbSlider.run { EditorStart.drag(this, width * 0.9f, -width / 4f) }
        trimmer.binding.timelineView.children.single { it.tag is TransitionData }.fingerTap()
        assertTrue(trimmer.binding.transitionsRecycler.isShown)
        trimmer.binding.trimmerActionCancelButton.fingerTap()
        assertTrue(activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun aTransitionTappedBetweenTwoClipsAndTheMusicVolumeGoOnWithTheClips() {
        val activity = openTheTrimmerOn(720 to 1280, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val slider = trimmer.binding.timelineView
        var picked: Any? = null
        // The strip, dragged left within the selected first clip, brings the mark on its end onto the screen.
        idleUntil { slider.children.any { it.tag is TransitionData && it.isShown } }
        trimmer.binding.trimMultiThumbSlider.run { EditorStart.drag(this, width * 0.9f, -width / 4f) }
        for (pick in 1..2) {
            // The slider shows a mark on the second clip's start, beside the selected clip (the first, then the second, tapped); tapped, it opens the transitions.
            idleUntil { slider.children.any { it.tag is TransitionData && it.isShown } }
            if (pick == 2) slider.rangeViews[1].second.run {
                // The strip, dragged left by a finger, brings the second clip to a third of the screen (clear of the first's end handle).
                trimmer.binding.trimMultiThumbSlider.run { EditorStart.drag(this, width * 0.8f, width / 3f - IntArray(2).also(contentView::getLocationOnScreen)[0]) }
                contentView.fingerTap()
                assertTrue(isSelected)
            }
            val mark = slider.children.single { it.tag is TransitionData }
            val second = slider.rangeViews[1].second.x
            assertTrue(second > slider.rangeViews[0].second.x && second in mark.x..mark.x + mark.width)
            mark.fingerTap()
            // A transition other than none (and than the one picked before), tapped and done, stands between the clips.
            val tapped = trimmer.binding.transitionsRecycler.row { it is TransitionEffectProvider<*> && it !is NoTransitionProvider && it != picked }
            tapped.fingerTap()
            assertEquals(tapped.tag, trimmer.viewModel.transitionsLiveData.value!!.single { it.isSelected }.item)
            trimmer.binding.trimmerActionDoneButton.fingerTap()
            assertEquals(tapped.tag, trimmer.viewModel.rangesLiveData.value!!.transitions.single().effectProvider)
            picked = tapped.tag
        }
        // The volume sheet reports the music at 50 %.
        trimmer.onVolumeChanged(50)

        // Done hands the clips on to the editor with the volume, and the session the trimmer writes in the background holds the transition.
        trimmer.binding.trimmerActionDoneButton.tap()
        idleUntil { trimmer.viewModel.eventLiveData.value?.content is TrimmerResult }
        val result = trimmer.viewModel.eventLiveData.value!!.content as TrimmerResult
        assertEquals(listOf(0.5f, 0.5f), result.ranges.map { it.additionalAudioSourceVolume })
        val session = trimmer.viewModel.editorSessionHelper as SessionEditor
        for (wait in 1..100) if (session.deserializeEditorEffects().let { it.additionalSourceVolume != 0.5f || it.effects.isEmpty() }) Thread.sleep(50)
        assertEquals(0.5f, session.deserializeEditorEffects().additionalSourceVolume)
        assertEquals(1, session.deserializeEditorEffects().effects.size)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun onASmallScreenTheMarkBesideTheSelectedClipTakesATapAgainAfterATransitionsDone() {
        val activity = openTheTrimmerOn(720 to 1280, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val slider = trimmer.binding.timelineView
        // The strip, dragged left by a finger within the selected first clip, brings the mark on its end onto the screen.
        idleUntil { slider.children.any { it.tag is TransitionData && it.isShown } }
        EditorStart.drag(trimmer.binding.trimMultiThumbSlider, 300f, -80f)
        var picked: Any? = null
        for (pick in 1..2) {
            // The mark stands centred on the second clip's start, beside the selected first clip; tapped where it stands, it opens the transitions.
            idleUntil { slider.children.any { it.tag is TransitionData && it.isShown } }
            val mark = slider.children.single { it.tag is TransitionData }
            assertEquals(slider.rangeViews[1].second.x, mark.x + mark.width / 2f, 1f)
            EditorStart.tap(mark)
            // A transition (another the second time), tapped and done, stands between the clips.
            val tapped = trimmer.binding.transitionsRecycler.row { it is TransitionEffectProvider<*> && it !is NoTransitionProvider && it != picked }
            EditorStart.tap(tapped)
            EditorStart.tap(trimmer.binding.trimmerActionDoneButton)
            assertEquals(tapped.tag, trimmer.viewModel.rangesLiveData.value!!.transitions.single().effectProvider)
            picked = tapped.tag
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun onASmallScreenTheFirstClipsStartHandleDraggedOnTheStripTrimsItsStart() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val slider = trimmer.binding.timelineView
        idleUntil { slider.rangeViews.firstOrNull()?.second?.leftPointer?.isShown == true }
        // The selected first clip's start handle, pressed where it stands and dragged right by 40 px, starts the clip that much later.
        val handle = slider.rangeViews.first().second.leftPointer
        val (at, root) = IntArray(2).also(handle::getLocationOnScreen) to handle.rootView
        val moves = listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)
        for ((action, dx) in moves) {
            finger(root, action, at[0] + handle.width / 2f + dx, at[1] + handle.height / 2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertEquals(40 / trimmer.binding.trimMultiThumbSlider.timeMsPerPixel, trimmer.viewModel.getRanges().first().playFromMs.toDouble(), 50.0)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun whileTrimmingTheTrimmersPlayheadFollowsThePlayerWithinTheClip() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        // Trim opens the selected first clip's (4 s) trimmer; the playhead stands where the player reports.
        val handles = trimmer.trimTheSelectedClip()
        val msPerPx = 4000f / handles.imageAreaWidth
        val playheadAt = { ms: Int -> trimmer.playerReports(ms); (linesDrawnBy(handles).last() - handles.imageAreaStart) * msPerPx }
        for (ms in listOf(500, 1500, 3000)) assertEquals(ms.toFloat(), playheadAt(ms), msPerPx)
        // Its start handle, dragged a quarter of the way in, starts the clip later; the player counts from there.
        dragHandle(handles, handles.imageAreaStart - 1f, handles.imageAreaWidth / 4f)
        val start = trimmer.viewModel.trimRange!!.playFromMs
        assertTrue(start > 500)
        assertEquals(start + 500f, playheadAt(500), msPerPx)
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aHandleDragCanceledMidwayLeavesTheNextDragToTheHandlePressed() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        // Trim opens the selected first clip's (4 s) trimmer; its end handle, pressed and moved, has its gesture canceled.
        val handles = trimmer.trimTheSelectedClip()
        val end = handles.imageAreaStart + handles.imageAreaWidth + 1f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to end, MotionEvent.ACTION_MOVE to end - 10f, MotionEvent.ACTION_CANCEL to end - 10f)) {
            finger(handles, action, x, handles.height / 2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // Its start handle, dragged a quarter of the way in next, starts the clip at 1 s.
        dragHandle(handles, handles.imageAreaStart - 1f, handles.imageAreaWidth / 4f)
        assertEquals(1000.0, trimmer.viewModel.trimRange!!.playFromMs.toDouble(), 100.0)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theTotalTimeLabelsShowTheTrimmedClipsAndAllTheClipsDurations() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        val (total, trimmed) = trimmer.binding.trimMultiThumbSlider.binding.durationLabel to trimmer.binding.singleTrimmerTotalTimeView
        // The slider's label shows the three clips' 10 s.
        idleUntil { total.isShown && total.width > 0 }
        assertEquals("0:10.0", total.text.toString())
        // Trim shows the first clip's 4 s; its end handle, dragged a quarter back, about 3 s.
        val handles = trimmer.trimTheSelectedClip()
        idleUntil { trimmed.isShown && trimmed.width > 0 }
        assertEquals("0:04.0", trimmed.text.toString())
        dragHandle(handles, handles.imageAreaStart + handles.imageAreaWidth + 1f, -handles.imageAreaWidth / 4f)
        assertEquals("0:03.0", trimmed.text.toString())
        // Done: the slider's label shows the clips' total with the trim.
        EditorStart.tap(trimmer.binding.trimmerActionDoneButton)
        idleUntil { total.isShown }
        assertEquals("0:09.0", total.text.toString())
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aRotatedClipsThumbnailsTurnInItsTrimmer() {
        val activity = openTheTrimmerOn(1280 to 720, 1280 to 720)
        val trimmer = activity.supportFragmentManager.fragments.single() as VideoTrimmerFragment
        // Rotate, tapped, turns the selected first clip a quarter; Trim opens it, its thumbnails turned with it (this host's collector gives the trimmer no frames to draw).
        EditorStart.tap(trimmer.binding.trimmerTimelineActionButtonsRecyclerView.row { it == TrimmerAction.ROTATE })
        assertEquals(Rotation.ROTATION_90, trimmer.trimTheSelectedClip().thumbsRotation)
    }
}
