package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.TimelineContainerV2Binding
import timeline.TimelineMode
import app.videoeditor.ActionCallback
import editor.effects.ItemRenderer
import app.editor5.VideoPlaylist
import app.videoeditor.ScaleGestureHandler
import app.videoeditor.TimeScaleListener
import app.welvefen.PropertyObserver
import timeline.DragMode
import timeline.RecordMode
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Editor V2 timeline: time labels, the video strip and the effects rows, scrolled together by
 * [k0] pixels. [timeMsPerPixel] is the scale in pixels per millisecond; the strip reports each
 * new value through its [TimeScaleListener], and a change tells [actionCallback] how many
 * milliseconds the view's width now shows.
 */
class TimelineContainerV2View(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    val binding: TimelineContainerV2Binding = TimelineContainerV2Binding.inflate(LayoutInflater.from(context), this)

    private var callback: ActionCallback? = null

    /** The container's children as the screens name them (duration label, playhead). */
    val x0: TimelineContainerV2Binding
        get() = binding

    /** One video strip (SINGLE) or the clips of a multi-clip session (MULTI). */
    var timelineMode: TimelineMode = TimelineMode.SINGLE
        private set

    fun setMode(mode: TimelineMode) {
        timelineMode = mode
    }

    /** Whether the timeline takes touches: off while the editor processes or records a voice. */
    fun l(enabled: Boolean) {
        isEnabled = enabled
    }

    val actionCallback: ActionCallback?
        get() = callback

    /** The screen's callbacks, as the editor hands them in. */
    fun setActionCallback(callback: ActionCallback?) {
        this.callback = callback
    }

    /** How the effects rows draw their effects. */
    fun setTimelineViewProvider(provider: ItemRenderer) {
        binding.effectsTimeline.timelineViewProvider = provider
    }

    /** Whether the video strip hands its thumbnail sizes to [actionCallback] as they are measured. */
    fun setShouldSetThumbsParamsDirectly(value: Boolean) {
        binding.videoContainer.shouldSetThumbsParamsDirectly = value
    }

    /** How many effect rows show before the rows scroll. */
    fun setMaxVisibleTimelineCount(count: Int) {
        binding.effectsTimeline.maxVisibleTimelineCount = count
    }

    /** The same callback, as the label and close clicks name it. */
    val b0: ActionCallback?
        get() = actionCallback

    private val timeMsPerPixelValue = PropertyObserver(this)
    var timeMsPerPixel: Double
        get() = timeMsPerPixelValue.value as Double
        set(value) = timeMsPerPixelValue.setValue(value, ::timeMsPerPixel)

    /** Scroll position in pixels. */
    var k0 = 0
        set(value) {
            field = value
            binding.timeLabelsContainer.translationX = -value.toFloat()
            binding.videoContainer.invalidate()
            binding.effectsTimeline.invalidate()
        }

    /**
     * Left offset in pixels of the trim frame, where time 0 of the content starts: under the playhead, in the middle, at
     * scroll 0 (where the time labels put 0).
     */
    var m0 = resources.displayMetrics.widthPixels / 2

    /** Player position in milliseconds of the trimmed clip; 0 when not trimming. */
    var o0 = 0L

    var mode: RecordMode? = null

    /** An effect or range drag under way, or null. */
    var y0: DragMode? = null

    /** Milliseconds between two time labels. */
    val w0 = 1000L

    /** Runs the programmatic and fling scrolls; [g0] is true once it has stopped. */
    val f0 = Scroller(context)
    var g0 = true

    val timelineScrollX: Int
        get() = k0
    val trimFrameLeft: Int
        get() = m0

    private val scaleHandler = ScaleGestureHandler(this, 0)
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
            f0.fling(k0, 0, -velocityX.roundToInt(), 0, 0, i(this@TimelineContainerV2View), 0, 0)
            g0 = false
            invalidate()
            return true
        }
    })

    init {
        binding.videoContainer.actionCallback = TimeScaleListener(this, binding, 0)
        binding.effectsTimeline.actionCallback = app.timeline.MultiFacadeAdapter(9, this, binding)
    }

    /** Milliseconds to pixels at the current scale. */
    fun m(timeMs: Int): Int = (timeMs * timeMsPerPixel).roundToInt()

    /** Longest duration in milliseconds that the trim frame may hold; 0 when not trimming. */
    var p0 = 0L

    /** Whether the clips have a transition set (off when the none transition is picked): the strip shows it activated. */
    fun setTransitionsEnabled(enabled: Boolean) {
        binding.videoContainer.isActivated = enabled
    }

    /** The clips (and their transitions) that the video strip shows. */
    fun setVideoPlaylist(videoPlaylist: VideoPlaylist) {
        binding.videoContainer.setVideoPlaylist(videoPlaylist)
    }

    /** The clips' thumbnails as the thumbs collector made them, for the video strip. */
    fun setThumbsMeta(meta: com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta) = binding.videoContainer.setThumbsMeta(meta)

    /** Scrolls the strips so that the player position stands at the playhead. */
    fun setPlayerPosition(positionMs: Long) = scrollTo(m(positionMs.toInt()))

    /** How many effect rows there are. */
    fun setTimelineCount(count: Int) {
        binding.effectsTimeline.timelineCount = count
    }

    /** A scroll of the user's hand ([fromUser]) seeks the screen to the time it brings under the playhead. */
    private fun scrollTo(position: Int, fromUser: Boolean = false) {
        k0 = position.coerceIn(0, i(this))
        actionCallback?.onScroll()
        if (fromUser && timeMsPerPixel > 0) callback?.seekTo((k0 / timeMsPerPixel).roundToLong(), false)
    }

    override fun computeScroll() {
        if (g0) return
        if (f0.computeScrollOffset()) {
            scrollTo(f0.currX, true)
            postInvalidateOnAnimation()
        } else {
            g0 = true
        }
    }

    /**
     * The strip and the rows take every touch: a drag that none of their handles or effects holds scrolls the
     * timeline, which then takes the rest of the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (binding.videoContainer.touchHelper.isTouching || binding.effectsTimeline.dragTouchListener.isTouching) return false
        val scrollX = k0
        onTouchEvent(ev)
        return k0 != scrollX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            scrollDetector.onTouchEvent(event)
        }
        return true
    }

    companion object {
        /** Bounds of the pinch scale factor. */
        val G0: ClosedFloatingPointRange<Float> = 0.25f..4f

        /** Largest scroll position: the content's duration in pixels. */
        @JvmStatic
        fun i(view: TimelineContainerV2View): Int =
            view.m((view.actionCallback?.getTotalDurationMs() ?: 0L).toInt())

        @JvmStatic
        fun j(view: TimelineContainerV2View): Double = view.timeMsPerPixel

        @JvmStatic
        fun k(view: TimelineContainerV2View, value: Double) {
            view.timeMsPerPixel = value
        }
    }
}
