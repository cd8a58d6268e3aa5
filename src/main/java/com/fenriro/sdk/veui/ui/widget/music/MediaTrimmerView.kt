/*
 * Draws a horizontal trim track and turns touches into handle drags or cursor seeks. The track
 * shows a selected range between two drag handles, a shaded area outside the range, a trapezoid
 * under it and a vertical playback cursor. onSizeChanged fixes the content area between the handle
 * widths and resets the range to the full width, so ratio setters called before layout are
 * deferred to the next layout. On touch-down the view picks a mode; moves then update trimStart,
 * trimEnd or playerPosition in pixels relative to the content start. The up event reports the
 * result to TrimmerCallbacks and TrimmerCursorListener and returns to MODE_NONE.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.core.graphics.withTranslation
import androidx.core.view.doOnNextLayout
import com.fenriro.sdk.veui.R
import app.musicui.TrimmerCallbacks
import trimmer.TrimmerCursorListener
import dimens.DimensionUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Drag enabled source media trimmer
 */
internal class MediaTrimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var onTrimmerChangeListener: TrimmerCallbacks? = null
    var onTrimmerCursorChangeListener: TrimmerCursorListener? = null

    /**
     * The cursor's offset in pixels from playerBaseX; drags and seeks keep it inside trimStart to
     * trimEnd.
     */
    private var playerPosition = 0f
    private var playerBaseX = 0f
    private var pointerWidth: Float
    private var pointerColor: Int
    @Px
    private val handleWidth: Float
    private val rightHandle: Drawable
    private val leftHandle: Drawable
    private val rangeDrawable: Drawable
    @Px
    private val pointerInset: Int

    private val fillPaint = Paint()

    private val linePaint = Paint()

    private val pointerPaint = Paint()

    /**
     * Set equal to contentAreaWidth on each size change, and used to scale the ratios given to
     * setTrimPositionsRatio and setPlayerPosition.
     */
    var totalWidth = 0f
    private var trackTop = 0f
    private var trackBottom = 0f
    var contentAreaWidth = 0f
        private set

    @Px
    var contentAreaStart = 0f
        private set

    @Px
    private var contentAreaEnd = 0f

    @Px
    private val handleVerticalInset: Int

    private var lastTouchX = 0f
    /**
     * trimStart and trimEnd are pixel offsets from contentAreaStart, ranging from 0 to
     * contentAreaWidth after a size change.
     */
    var trimStart = 0f
    var trimEnd = 0f
    @JvmField var minRangeWidth = 0f
    private var maxRangeWidth = 0f
    var leftSlope = 0f
    var rightSlope = 0f

    /**
     * A percent of the content width: position 100 on width 400 gives 25. Before the first size
     * change both values are 0, so the float division gives NaN.
     */
    val playerPositionProgress: Float
        get() = playerPosition / contentAreaWidth * 100

    val rangePositionsProgress: Range<Float>
        get() = Range(
            trimStart / contentAreaWidth * 100,
            trimEnd / contentAreaWidth * 100
        )

    private val leftHandleRect = RectF()
    private val rightHandleRect = RectF()

    var trimPointersVisible: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Holds one of the MODE_ constants; only onTouchEvent changes it.
     */
    var mode = 0
        private set

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MediaTrimmerView)
        pointerWidth = DimensionUtils.getDimensionPixelSize(2131165945, R.styleable.MediaTrimmerView_trimmerPointerWidth, context, array).toFloat()
        pointerColor = array.getColor(R.styleable.MediaTrimmerView_trimmerPointerColor, Color.WHITE)

        @Px
        val handleWidth = DimensionUtils.getDimensionPixelSize(2131165946, R.styleable.MediaTrimmerView_trimmerHandleWidth, context, array).toFloat()

        @ColorInt
        val trackContentColor = array.getColor(R.styleable.MediaTrimmerView_trimmerTrackContentColor, context.getColor(2131099705))

        @Suppress("DEPRECATION")
        rightHandle = array.getDrawable(R.styleable.MediaTrimmerView_trimmerRightHandle)
            ?: array.resources.getDrawable(2131230980, null)

        @Suppress("DEPRECATION")
        leftHandle = array.getDrawable(R.styleable.MediaTrimmerView_trimmerLeftHandle)
            ?: array.resources.getDrawable(2131230980, null)
        @Suppress("DEPRECATION")

        rangeDrawable = array.getDrawable(R.styleable.MediaTrimmerView_trimmerRangeDrawable)
            ?: ColorDrawable(Color.WHITE)

        pointerInset = context.resources.getDimensionPixelSize(2131166252)

        @ColorInt
        val pointerPaintColor = array.getColor(R.styleable.MediaTrimmerView_trimmerPointerFillColor, context.getColor(2131099705))

        val handleVerticalInset = context.resources.getDimensionPixelSize(2131165947)
        this.handleWidth = handleWidth
        // Stored doubled, then subtracted from the view height to give the handle heights.
        this.handleVerticalInset = 2 * handleVerticalInset
        array.recycle()
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = trackContentColor

        linePaint.strokeWidth = pointerWidth
        linePaint.color = pointerColor
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND

        pointerPaint.color = pointerPaintColor
        pointerPaint.style = Paint.Style.FILL
    }

    /**
     * Reports the cursor position to the cursor listener as a percent of the content width.
     */
    private fun seekToPosition() {
        onTrimmerCursorChangeListener?.let { listener ->
            listener.onSeekDone(playerPositionProgress)
        }
    }

    /**
     * Sends percentages, so trimStart 100 and trimEnd 300 on a content width of 400 arrive as 25
     * to 75.
     */
    fun notifyRangeChanged(fromUser: Boolean) {

        onTrimmerChangeListener?.onRangeChanged(
            Range(
                (trimStart / contentAreaWidth * 100),
                (trimEnd / contentAreaWidth * 100)
            ),
            fromUser
        )
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        // This equals trimEnd minus trimStart, and the slopes scale it. For example, leftSlope 0.1
        // on a 200 px range puts the trapezoid's top-left corner 20 px right of its bottom-left
        // corner.
        val delta = (trimEnd + handleWidth - (trimStart + handleWidth)).toFloat()
        val leftSlopeDelta = leftSlope * delta
        val rightSlopeDelta = rightSlope * delta

        canvas.drawPath(Path().apply {
            moveTo(trimStart + handleWidth, trackBottom - pointerInset)
            lineTo(trimStart + handleWidth + leftSlopeDelta, trackTop + pointerInset)
            lineTo(trimEnd + handleWidth - rightSlopeDelta, trackTop + pointerInset)
            lineTo(trimEnd + handleWidth, trackBottom - pointerInset)
        }, pointerPaint)

        // With the handles shown, the track outside the range is filled and the range drawable
        // covers the inside; with them hidden, the whole track is filled.
        if (trimPointersVisible) {
            canvas.drawRect(contentAreaStart, trackTop, contentAreaStart + trimStart, trackBottom, fillPaint)
            canvas.drawRect(contentAreaStart + trimEnd, trackTop, contentAreaEnd, trackBottom, fillPaint)
            rangeDrawable.setBounds(
                (contentAreaStart + trimStart).toInt(),
                trackTop.toInt(),
                (contentAreaStart + trimEnd).toInt(),
                trackBottom.toInt()
            )
            rangeDrawable.draw(canvas)

            // The left handle rect spans -handleWidth to 0, so after translating to the range
            // start the handle sits just left of it.
            canvas.withTranslation(
                x = contentAreaStart + trimStart,
                y = trackTop
            ) {
                leftHandle.setBounds(
                    leftHandleRect.left.roundToInt(),
                    leftHandleRect.top.roundToInt(),
                    leftHandleRect.right.roundToInt(),
                    leftHandleRect.bottom.roundToInt()
                )
                leftHandle.draw(this)
            }

            // The right handle rect spans 0 to handleWidth, so the handle sits just right of the
            // range end; this x is truncated to a whole pixel.
            canvas.withTranslation(
                x = (contentAreaStart + trimEnd).toInt().toFloat(),
                y = trackTop
            ) {
                rightHandle.setBounds(
                    rightHandleRect.left.roundToInt(),
                    rightHandleRect.top.roundToInt(),
                    rightHandleRect.right.roundToInt(),
                    rightHandleRect.bottom.roundToInt()
                )
                rightHandle.draw(this)
            }

        } else {
            canvas.drawRect(
                contentAreaStart,
                trackTop,
                contentAreaEnd,
                trackBottom,
                fillPaint
            )
        }

        val playerCurrentPosition = playerBaseX + playerPosition
        canvas.drawLine(playerCurrentPosition, 0f, playerCurrentPosition, canvas.height.toFloat(), linePaint)

        // Runs on every draw, so the cursor listener hears the position after each invalidate, not
        // only after seeks.
        onTrimmerCursorChangeListener?.onCursorChange(playerPositionProgress)
    }

    /**
     * onSizeChanged resets minRangeWidth to 0, so while a layout is pending the value is computed
     * in doOnNextLayout, once the new content width is known. A ratio of 0.1 on width 400 gives 40
     * px.
     */
    fun setMinRangeRatio(minRangeRatio: Float) {
        if (!isLaidOut || isLayoutRequested) {
            doOnNextLayout {
                minRangeWidth = contentAreaWidth * minRangeRatio
            }
        } else {
            minRangeWidth = contentAreaWidth * minRangeRatio
        }
    }

    /**
     * The bounds are ratios of totalWidth: lower 0.25 and upper 0.75 on width 400 give 100 and
     * 300. Like setMinRangeRatio, this waits for a pending layout so the reset in onSizeChanged
     * does not undo it, and it reports the change as not from the user.
     */
    fun setTrimPositionsRatio(progressRange: Range<Float>) {
        if (!isLaidOut || isLayoutRequested) {
            doOnNextLayout {
                trimStart = totalWidth * progressRange.lower
                trimEnd = totalWidth * progressRange.upper
                notifyRangeChanged(false)
                invalidate()
            }
        } else {
            trimStart = totalWidth * progressRange.lower
            trimEnd = totalWidth * progressRange.upper
            notifyRangeChanged(false)
            invalidate()
        }
    }

    /**
     * Ignored while a touch gesture is active, so playback updates do not move the cursor under
     * the user's finger.
     */
    fun setPlayerPosition(playerPositionRatio: Float) {
        if (mode == MODE_NONE) {
            playerPosition = playerPositionRatio * totalWidth
            invalidate()
        }
    }

    fun setPlayerPointerColor(@ColorRes colorRes: Int) {
        pointerColor = context.getColor(colorRes)
        linePaint.color = pointerColor
    }

    fun setPlayerPointerWidth(@DimenRes widthRes: Int) {
        pointerWidth = context.resources.getDimensionPixelSize(widthRes).toFloat()
        linePaint.strokeWidth = pointerWidth
    }

    /**
     * Resets the range to the full content width, the minimum range to 0, the maximum to the full
     * width and the cursor to the start, discarding any earlier settings.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentAreaStart = paddingStart + handleWidth
        contentAreaEnd = w - (paddingEnd + handleWidth)
        trackTop = paddingTop.toFloat()
        trackBottom = h - paddingBottom.toFloat()
        contentAreaWidth = contentAreaEnd - contentAreaStart
        leftHandleRect.set(-handleWidth, 0f, 0f, h - handleVerticalInset.toFloat())
        rightHandleRect.set(0f, 0f, handleWidth, h - handleVerticalInset.toFloat())

        RectF(-handleWidth / 2f, 0f, handleWidth / 2f, h.toFloat())

        trimStart = 0f
        trimEnd = contentAreaWidth
        minRangeWidth = 0f
        maxRangeWidth = contentAreaWidth
        playerPosition = 0f
        playerBaseX = contentAreaStart
        totalWidth = contentAreaWidth
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking over a gesture that starts here.
                parent?.requestDisallowInterceptTouchEvent(true)
                if (mode == MODE_NONE) {
                    val x = event.x
                    val leftX = contentAreaStart + trimStart
                    val rightX = contentAreaStart + trimEnd
                    // Hit tests use the same handle rects as drawing, so the left handle's zone
                    // runs from leftX minus handleWidth to leftX. Where both zones overlap the
                    // left handle wins, and a touch anywhere else seeks.
                    mode = when {
                        trimPointersVisible && x >= leftX + leftHandleRect.left && x <= leftX + leftHandleRect.right -> MODE_DRAGGING_LEFT
                        trimPointersVisible && x >= rightX + rightHandleRect.left && x <= rightX + rightHandleRect.right -> MODE_DRAGGING_RIGHT
                        else -> MODE_SEEKING
                    }
                    when (mode) {
                        MODE_DRAGGING_LEFT -> onTrimmerChangeListener?.onTrimStart()
                        MODE_DRAGGING_RIGHT -> onTrimmerChangeListener?.onTrimStart()
                        MODE_SEEKING -> {
                            onTrimmerCursorChangeListener?.pause()
                        }
                    }
                    invalidate()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                when (mode) {
                    MODE_NONE -> { }
                    MODE_SEEKING -> {
                        // With contentAreaStart 20, a touch at x 120 gives 100, which is then
                        // bounded by trimStart and trimEnd.
                        playerPosition = min(max(event.x - playerBaseX, trimStart), trimEnd)
                    }
                    MODE_DRAGGING_LEFT -> {
                        // Keeps the range between the min and max width and inside the content area
                        val newStart = event.x - lastTouchX + trimStart
                        trimStart = when {
                            newStart < 0f -> 0f
                            newStart < trimEnd - maxRangeWidth -> trimEnd - maxRangeWidth
                            newStart > trimEnd - minRangeWidth -> trimEnd - minRangeWidth
                            else -> newStart
                        }
                        // Pushes the cursor along so it never sits before the range start.
                        if (trimStart >= playerPosition) {
                            playerPosition = trimStart
                        }
                        notifyRangeChanged(true)
                    }
                    MODE_DRAGGING_RIGHT -> {
                        // Keeps the range between the min and max width and inside the content area
                        val newEnd = event.x - lastTouchX + trimEnd
                        // The checks run in order: with trimStart 100, minRangeWidth 50 and a
                        // content width of 400, a newEnd of 120 becomes 150 and a newEnd of 420
                        // becomes 400.
                        trimEnd = when {
                            newEnd < trimStart + minRangeWidth -> trimStart + minRangeWidth
                            newEnd > trimStart + maxRangeWidth -> trimStart + maxRangeWidth
                            newEnd > contentAreaWidth -> contentAreaWidth
                            else -> newEnd
                        }
                        // Pulls the cursor back so it never sits past the range end.
                        if (trimEnd <= playerPosition) {
                            playerPosition = trimEnd
                        }
                        notifyRangeChanged(true)
                    }
                }
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (mode) {
                    // Seeking paused playback at touch-down; on release the new position is
                    // reported and playback resumes.
                    MODE_SEEKING -> {
                        seekToPosition()
                        onTrimmerCursorChangeListener?.play()
                    }
                    MODE_DRAGGING_LEFT -> {
                        seekToPosition()
                        notifyRangeChanged(true)
                        onTrimmerChangeListener?.onTrimStop()
                    }
                    MODE_DRAGGING_RIGHT -> {
                        seekToPosition()
                        notifyRangeChanged(true)
                        onTrimmerChangeListener?.onTrimEnd()
                        // The right handle reports its seek done after the seek, not at its press.
                        onTrimmerChangeListener?.onSeekDone()
                    }
                }
                // Returning to MODE_NONE lets setPlayerPosition move the cursor again.
                mode = MODE_NONE
                invalidate()
            }
        }
        // Recorded for every action, including down, so the first move is measured from the
        // touch-down point.
        lastTouchX = event.x
        return true
    }

    private companion object {
        const val MODE_NONE = 0
        const val MODE_DRAGGING_LEFT = 1
        const val MODE_DRAGGING_RIGHT = 2
        const val MODE_SEEKING = 3
    }
}
