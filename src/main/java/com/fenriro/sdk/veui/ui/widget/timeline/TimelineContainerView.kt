package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.TimelineContainerBinding
import app.timeline2.TimelineActionCallback
import app.track.VideoRecordRange
import app.videoeditor.ScaleGestureHandler
import app.videoeditor.TimeScaleListener
import app.videoeditor.TimelineViewProvider
import editor.effects.ItemRenderer
import app.welvefen.PropertyObserver
import editor.TimelineState
import effect.timeline.TimelineEffect
import timeline.TimelineMode
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The timeline (V1) of the object effect editor, the music editor and the trimmer: the video
 * strip and the effects rows under it, scrolled together by [k0] pixels. [timeMsPerPixel] is the
 * scale in pixels per millisecond; the strip reports each new value through its
 * [TimeScaleListener], and a change tells [actionCallback] how many milliseconds the view's width
 * now shows.
 */
class TimelineContainerView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    val binding: TimelineContainerBinding = TimelineContainerBinding.inflate(LayoutInflater.from(context), this)

    /** The container's views under the names the screens read them by. */
    val t0 = Views()

    inner class Views {
        /** The container itself. */
        val a: TimelineContainerView
            get() = this@TimelineContainerView

        /** The effects rows. */
        val j: TimelineEffectsContainerView
            get() = binding.effectsTimeline

        /** The single timeline's voice recording span (SINGLE mode). */
        val k: RecordingMarks
            get() = recordingMarks
        val singleTimeline: RecordingMarks
            get() = k

        /** The video strip, as the multi timeline with its transitions. */
        val l: TimelineVideoContainerView
            get() = binding.videoContainer
    }

    private var callback: TimelineActionCallback? = null

    /** The screen's callbacks; set with [setActionCallback]. */
    val actionCallback: TimelineActionCallback?
        get() = callback

    /** The same callback, as the volume and duration label name it. */
    val b0: TimelineActionCallback?
        get() = callback

    fun setActionCallback(callback: TimelineActionCallback?) {
        this.callback = callback
    }

    private val timeMsPerPixelValue = PropertyObserver(timelineContainerView = this)
    var timeMsPerPixel: Double
        get() = timeMsPerPixelValue.value as Double
        set(value) = timeMsPerPixelValue.setValue(value, ::timeMsPerPixel)

    /** Scroll position in pixels. */
    var k0 = 0
        set(value) {
            field = value
            binding.videoContainer.invalidate()
            binding.effectsTimeline.invalidate()
        }

    /** Left offset in pixels where time 0 of the content starts: half the screen, so the position stands in the middle (as on the V2 timeline). */
    var m0 = resources.displayMetrics.widthPixels / 2

    /** Runs the programmatic and fling scrolls; [g0] is true once it has stopped. */
    val f0 = Scroller(context)
    var g0 = true

    val timelineScrollX: Int
        get() = k0
    val timelineStartPadding: Int
        get() = m0

    /** MULTI shows every video range side by side, SINGLE one range alone. */
    var timelineMode = TimelineMode.MULTI
        private set

    private var touchEnabled = true

    /** The video ranges on the strip, as [n] last set them. */
    var ranges: List<VideoRecordRange> = emptyList()
        private set

    private val scaleHandler = ScaleGestureHandler(this, 1)
    private var gestureScale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            gestureScale = 1f
            scaleHandler.onScaleStart()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            gestureScale *= detector.scaleFactor
            scaleHandler.onScale(gestureScale)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaleHandler.onScaleEnd()
        }
    })

    private val scrollDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            f0.forceFinished(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            scrollTo(k0 + distanceX.roundToInt(), true)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            f0.fling(k0, 0, -velocityX.roundToInt(), 0, 0, i(this@TimelineContainerView), 0, 0)
            g0 = false
            invalidate()
            return true
        }
    })

    init {
        binding.videoContainer.actionCallback = TimeScaleListener(this, binding, 1)
        binding.effectsTimeline.actionCallback = app.timeline.MultiFacadeAdapter(8, this, binding)
    }

    /** Milliseconds to pixels at the current scale. */
    fun m(timeMs: Int): Int = (timeMs * timeMsPerPixel).roundToInt()

    /** A player position (ms) as the recording span's pixels. */
    fun l(positionMs: Int): Int = m(positionMs)

    val recordingMarks = RecordingMarks(this)

    override fun dispatchDraw(canvas: android.graphics.Canvas) {
        super.dispatchDraw(canvas)
        recordingMarks.draw(canvas)
    }

    fun setMode(mode: TimelineMode) {
        timelineMode = mode
    }

    /** The same mode as a property, as the trimmer sets it. */
    var mode: TimelineMode
        get() = timelineMode
        @JvmName("changeMode") set(value) = setMode(value)

    /** Whether the clips carry their own sound (the trimmer's preview state). */
    var hasPreviewAudio = false
        private set

    fun setPreview(hasAudio: Boolean) {
        hasPreviewAudio = hasAudio
        binding.videoContainer.invalidate()
    }

    /** The shown duration and the clips' durations, as the trimmer last published them. */
    var timelineState: TimelineState? = null
        private set

    fun setTimeline(state: TimelineState) {
        timelineState = state
        o()
    }

    /** Scrolls to the player position, in milliseconds. */
    fun setPosition(positionMs: Long) = setPlayerPosition(positionMs)

    /** The edited clip's trim bounds and thumbnail measures. */
    var bounds: Any? = null
        private set

    fun setBounds(bounds: Any?) {
        this.bounds = bounds
        o()
    }

    /** Whether the strip offers adding clips from the gallery. */
    var supportsGallery = false
        private set

    fun setSupportsGallery(supported: Boolean) {
        supportsGallery = supported
        invalidate()
    }

    /** Whether thumbnail measures go to the strip as they arrive, without waiting for a layout. */
    var shouldSetThumbsParamsDirectly = false
        private set

    fun setShouldSetThumbsParamsDirectly(directly: Boolean) {
        shouldSetThumbsParamsDirectly = directly
        binding.videoContainer.shouldSetThumbsParamsDirectly = directly
    }

    /** While false, the timeline ignores touches (e.g. during a voice recording). */
    fun setEnabledTouch(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setTimelineViewProvider(provider: TimelineViewProvider) {
        binding.effectsTimeline.timelineViewProvider = provider
    }

    /** The music editor injects its rows' provider as an ItemRenderer, which is what the rows draw through. */
    fun setTimelineViewProvider(provider: ItemRenderer) {
        binding.effectsTimeline.timelineViewProvider = provider
    }

    fun setTimelineCount(count: Int) {
        binding.effectsTimeline.timelineCount = count
    }

    fun setMaxVisibleTimelineCount(count: Int) {
        binding.effectsTimeline.maxVisibleTimelineCount = count
    }

    fun setSelectedEffect(effect: TimelineEffect?) {
        binding.effectsTimeline.selectedEffect = effect
        binding.effectsTimeline.invalidate()
    }

    private val rebuildEffects = Runnable { binding.effectsTimeline.rebuildChildren() }

    /** Sets the effects of the rows; they are rebuilt once, on the next frame. */
    fun setEffects(effects: List<TimelineEffect>) {
        binding.effectsTimeline.timelineEffects = effects
        removeCallbacks(rebuildEffects)
        post(rebuildEffects)
    }

    /** Sets the video ranges of the strip and the effects of the rows. */
    fun n(ranges: List<VideoRecordRange>, effects: List<TimelineEffect>) {
        this.ranges = ranges
        binding.effectsTimeline.timelineEffects = effects
        binding.effectsTimeline.rebuildChildren()
    }

    /** The transitions between the ranges, as the trimmer's playlist last set them. */
    var transitions: List<transition.TransitionData> = emptyList()

    /** Lays the strip and the rows out again after their settings changed. */
    fun o() {
        binding.effectsTimeline.timeMsPerPixel = timeMsPerPixel
        binding.videoContainer.requestLayout()
        binding.effectsTimeline.requestLayout()
        invalidate()
    }

    /** Scrolls the strip to the player position, in milliseconds. */
    fun setPlayerPosition(positionMs: Long) = scrollTo(m(positionMs.toInt()))

    fun setPlayerPosition(positionMs: Int) = setPlayerPosition(positionMs.toLong())

    fun scrollToPosition(positionMs: Int) = setPlayerPosition(positionMs)

    /** The video strip shows these thumbnails. */
    fun setThumbsMeta(meta: com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta) = binding.videoContainer.setThumbsMeta(meta)

    /** A scroll of the user's hand ([fromUser]) seeks the screen to the time it brings under the playhead. */
    private fun scrollTo(position: Int, fromUser: Boolean = false) {
        k0 = position.coerceIn(0, i(this))
        if (fromUser && timeMsPerPixel > 0) callback?.onSeek((k0 / timeMsPerPixel).roundToLong(), true)
    }

    override fun computeScroll() {
        if (g0) return
        if (f0.computeScrollOffset()) {
            scrollTo(f0.currX, true)
            postInvalidateOnAnimation()
        } else {
            g0 = true
            callback?.onScrollEnd()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = touchEnabled && super.dispatchTouchEvent(ev)

    /**
     * The strip and the rows take every touch: a drag that none of their handles or effects holds scrolls the
     * timeline, which then takes the rest of the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (binding.videoContainer.gestureHandler.isTouching || binding.effectsTimeline.dragTouchListener.isTouching) return false
        val scrollX = k0
        onTouchEvent(ev)
        return k0 != scrollX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            scrollDetector.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP && g0) {
            callback?.onScrollEnd()
        }
        return true
    }

    companion object {
        /** Bounds of the pinch scale factor. */
        val v0: ClosedFloatingPointRange<Float> = 0.25f..4f

        /** Largest scroll position: the content's duration in pixels. */
        @JvmStatic
        fun i(view: TimelineContainerView): Int =
            view.m((view.callback?.getTotalDurationMs() ?: view.ranges.sumOf { it.playDurationMs }).toInt())

        @JvmStatic
        fun j(view: TimelineContainerView): Double = view.timeMsPerPixel

        @JvmStatic
        fun k(view: TimelineContainerView, value: Double) {
            view.timeMsPerPixel = value
        }
    }
}
