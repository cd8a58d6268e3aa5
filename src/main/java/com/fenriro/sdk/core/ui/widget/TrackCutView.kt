package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import app.gesture.CropTrackGestureListener
import app.ui.search.LayoutListener
import app.ui.search.TimeChangeListener
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Picks the part of a music track that plays under the video: the track's sound wave scrolls
 * under a window as wide as the view, which stands for the video's duration. Scrolling or flinging
 * the wave moves the start of the cut; [scrollX] pixels are [positionAt] milliseconds.
 */
class TrackCutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    val scroller = OverScroller(context)

    /** The farthest the wave scrolls: the part of the track longer than the window, in pixels. */
    var maxScrollX = 0
        private set

    /** True after a drag, false after a fling: a touch reports the position again only after a drag. */
    var dragged = false

    /** Told the cut's range when the wave moves. */
    private var timeChangeListener: TimeChangeListener? = null

    /** Told how many sound-wave blocks the track takes, once the view has its size. */
    private var layoutListener: LayoutListener? = null

    private var trackDurationMs = 0L
    private var windowDurationMs = 0L
    private var soundWave: List<Float> = emptyList()
    private var numBlocksThreshold = Int.MAX_VALUE
    private var playbackPositionMs = -1L

    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW }
    /** One bar of the sound wave, 4 dp wide. */
    private val blockWidthPx = (4 * resources.displayMetrics.density).roundToInt().coerceAtLeast(1)
    private val gestureDetector = GestureDetector(context, CropTrackGestureListener(1, this))

    fun setLayoutListener(listener: LayoutListener?) {
        layoutListener = listener
    }

    fun setTimeChangeListener(listener: TimeChangeListener?) {
        timeChangeListener = listener
    }

    /** At most [threshold] bars of the wave are drawn. */
    fun setNumBlocksThreshold(threshold: Int) {
        numBlocksThreshold = threshold
        invalidate()
    }

    /** The whole track lasts [trackDurationMs]; the window (the video) lasts [windowDurationMs]. */
    fun setTrackData(trackDurationMs: Long, windowDurationMs: Long) {
        this.trackDurationMs = trackDurationMs
        this.windowDurationMs = windowDurationMs
        updateMaxScroll()
        invalidate()
    }

    fun setSoundWave(soundWave: List<Float>) {
        this.soundWave = soundWave
        invalidate()
    }

    /** Marks how far the cut has played, in milliseconds of the track; a negative value hides it. */
    fun setPlaybackPosition(positionMs: Long) {
        playbackPositionMs = positionMs
        invalidate()
    }

    /** Scrolls so that the cut starts at [positionMs] of the track. */
    fun scrollToPosition(positionMs: Long) {
        scrollTo(pixelsAt(positionMs).coerceIn(0, maxScrollX), 0)
    }

    /** The track position, in milliseconds, that a scroll offset of [x] pixels stands for. */
    private fun positionAt(x: Int): Long =
        if (width == 0 || windowDurationMs == 0L) 0L else (x.toDouble() * windowDurationMs / width).roundToLong()

    /** The wave is at [x]: the time listener is told the cut's range; [byUser] when a touch moved it. */
    fun reportTrimStart(x: Int, byUser: Boolean) {
        val startMs = positionAt(x)
        timeChangeListener?.onTrimRangeChanged(startMs, startMs + windowDurationMs, byUser)
    }

    private fun pixelsAt(positionMs: Long): Int =
        if (windowDurationMs == 0L) 0 else (positionMs.toDouble() * width / windowDurationMs).roundToInt()

    private fun updateMaxScroll() {
        maxScrollX = (pixelsAt(trackDurationMs) - width).coerceAtLeast(0)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMaxScroll()
        layoutListener?.loadSoundWave(minOf(pixelsAt(trackDurationMs) / blockWidthPx, numBlocksThreshold))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        // A drag that ends without a fling stops the wave where the finger left it.
        if (event.actionMasked == MotionEvent.ACTION_UP && scroller.isFinished && dragged) reportTrimStart(scrollX, true)
        return handled || super.onTouchEvent(event)
    }

    override fun computeScroll() {
        if (!scroller.computeScrollOffset()) return
        scrollTo(scroller.currX, 0)
        reportTrimStart(scroller.currX, true)
        if (!scroller.isFinished) postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (soundWave.isEmpty() || trackDurationMs == 0L) return
        val trackWidth = pixelsAt(trackDurationMs).toFloat()
        val bars = minOf(soundWave.size, numBlocksThreshold)
        val barWidth = trackWidth / bars
        val playedX = if (playbackPositionMs < 0) -1f else pixelsAt(playbackPositionMs).toFloat()
        val largest = soundWave.maxOrNull()?.takeIf { it > 0f } ?: 1f
        for (i in 0 until bars) {
            val left = i * barWidth
            val barHeight = height * (soundWave[i * soundWave.size / bars] / largest)
            val top = (height - barHeight) / 2f
            canvas.drawRect(left, top, left + barWidth * 0.6f, top + barHeight, if (left < playedX) playedPaint else wavePaint)
        }
    }
}
