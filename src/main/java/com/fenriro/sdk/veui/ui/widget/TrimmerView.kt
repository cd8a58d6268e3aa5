/*
 * Draws a horizontal video trimmer: a row of thumbnail bitmaps clipped to a rounded band, dimmed
 * outside two draggable pointers, with a player line between them. onSizeChanged derives the
 * thumbnail area, pointer hit rects and default pixel positions from the view width. setParams
 * maps a millisecond selection onto those pixels and a scroll offset, so it must follow the first
 * layout to use a real trimmableWidth. onTouchEvent moves one pointer, the player line or the
 * scroll offset, chosen on ACTION_DOWN. Every change goes through notifyRangeChanged, which turns
 * pixels back into times for the host fragment's view model; dispatchDraw renders the same pixel
 * state.
 */
package com.fenriro.sdk.veui.ui.widget

import dimens.DimensionUtils
import app.trimmer.TrackMoveCallback
import app.trimmer.TrimmerActionError
import app.track.VideoRecordRange
import app.gallery.host.OnceValue
import app.videoeditor.TouchGestureListener
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.veui.R
import com.google.android.gms.internal.auth.i_2
import editor.effects.TrimmerParams
import editor.overlay.ActionCallback
import androidx.core.graphics.drawable.DrawableCompat
import app.math.MathUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.core.graphics.withSave
import androidx.core.view.isVisible
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class TrimmerView
    @Suppress("NewApi") constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    // Pointer and hit rects are built in onSizeChanged relative to each pointer's x; being
    // lateinit, reading them before the first size change throws
    // UninitializedPropertyAccessException.
    private lateinit var leftPointerRect: Rect
    private lateinit var rightPointerRect: Rect
    private lateinit var lineRect: Rect
    // X of the previous event, so each ACTION_MOVE applies only the delta since the last event,
    // not since the press.
    private var lastTouchX = 0f
    private var thumbWidth = 0 // thumbnail width
    private var thumbCount = 0 // thumbnails number
    // leftPosition, rightPosition and playerPosition are pixel offsets from leftPointerX, kept
    // within 0..trimmableWidth by the touch handlers.
    private var leftPosition = 0 // position of left pointer
    // Screen x that all three positions are measured from; equals imageAreaStart after layout.
    private var leftPointerX = 0
    private var rightPosition = 0 // position of right pointer
    private var trimmableWidth = 0 // trimmable area of video
    var imageAreaWidth = 0 // displayable area of video
        private set
    var imageAreaStart = 0
        private set
    var thumbsRotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateRectForRotation(value)
            invalidate()
        }

    // Pixels of the thumbnail strip scrolled past the left edge; touch scrolling clamps it to
    // 0..maxScrollOffset.
    var scrollOffset = 0
    var maxScrollOffset = 0
    // Full strip width in pixels; scrollOffset / scrollRange is the share of durationUs scrolled
    // past.
    private var scrollRange = 0

    // Smallest and largest pixel distance allowed between the two pointers.
    private var minGap = 0
    private var maxGap = 0

    // Total video duration; zero means no params yet, and drawing and touch then do nothing.
    private var durationUs = 0L
    // Holds durationScreenScaleMicros, the time span the whole trimmable width covers; positions
    // divide by trimmableWidth and multiply by it.
    private var durationMs = 0L
    private var params: TrimmerParams? = null

    // Share of the last thumbnail that is drawn, from 0 to 1.
    private var trimRatio = 0.0

    private var viewWidth = 0
    private var viewHeight = 0
    private var imageAreaEnd = 0
    private var playerLineOffset = 0
    // Width the player line position scales against in setPlayerPosition; equals trimmableWidth
    // after layout.
    private var playerScaleWidth = 0
    private var playerPosition = 0 // position of player slider

    private val lineTrimPaint: Paint = Paint().apply { color = Color.WHITE }
    private val linePaint: Paint =
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.player_line_width)
            strokeCap = Paint.Cap.ROUND
        }
    private val overlayPaint: Paint =
        Paint().apply {
            style = Paint.Style.FILL
            color = Color.argb(180, 0, 0, 0)
        }
    private val pointerPaint: Paint =
        Paint().apply {
            style = Paint.Style.FILL
            strokeWidth = resources.getDimension(R.dimen.pointer_stroke_width)
            color = Color.argb(255, 0, 0, 0)
        }
    // Bitmap filtering smooths thumbnails scaled down into their cells.
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val srcRect = Rect()
    private val dstRect = Rect()
    // Size of one thumbnail cell, with width and height swapped for 90 and 270 degree rotation.
    private val thumbRectF = RectF()

    // While it runs, dispatchDraw copies its currX into scrollOffset on each frame.
    val scroller = Scroller(context)

    private var thumbs: List<Bitmap> = listOf()

    private var thumbAnimationView: View? = null

    private var pointerWidth: Int = 0
    private var defaultColor: Int = 0
    private var activeColor: Int = 0
    private var pointerColor: Int = 0
    private var horizontalPadding: Int = 0
    private var verticalOffset: Float = 0f
    private var thumbHeight: Int = 0
    private var playerLineHeight: Int = 0
    private var pointerLineHeight: Int = 0
    private val rightPointerDrawable: Drawable
    private val leftPointerDrawable: Drawable
    private val thumbsDrawable: Drawable
    private var cornerRadius: Float = 0f
    private var overlayInset: Int = 0
    private val clipPath = Path()
    private val gestureDetector: GestureDetector

    // 1x1 bitmap drawn when no thumbnail is available.
    private val placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    // One of the MODE_ constants; chosen on ACTION_DOWN and reset to MODE_DEFAULT on release or
    // cancel.
    var mode = MODE_DEFAULT
        private set
    var actionCallback: ActionCallback? = null

    // Each styled attribute falls back to a resource default; the array is recycled only after all
    // reads.
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TrimmerView)
        defaultColor = array.getColor(R.styleable.TrimmerView_thumb_border_color, context.getColor(R.color.selection_color))
        activeColor = array.getColor(R.styleable.TrimmerView_thumb_border_selected_color, context.getColor(R.color.editor_orange))
        pointerColor = array.getColor(R.styleable.TrimmerView_pointer_color, context.getColor(R.color.pointer_color))
        horizontalPadding = DimensionUtils.getDimensionPixelSize(R.dimen.horizontal_padding, R.styleable.TrimmerView_horizontal_padding, context, array)
        pointerWidth = DimensionUtils.getDimensionPixelSize(R.dimen.pointer_size_width, R.styleable.TrimmerView_pointer_stroke_width, context, array)
        verticalOffset = array.getDimension(R.styleable.TrimmerView_vertical_offset, context.resources.getDimension(R.dimen.vertical_offset))
        thumbHeight = DimensionUtils.getDimensionPixelSize(R.dimen.thumb_size_height, R.styleable.TrimmerView_thumb_height, context, array)
        playerLineHeight = DimensionUtils.getDimensionPixelSize(R.dimen.player_line_height, R.styleable.TrimmerView_player_line_height, context, array)
        pointerLineHeight = DimensionUtils.getDimensionPixelSize(R.dimen.pointer_line_height, R.styleable.TrimmerView_pointer_line_height, context, array)
        rightPointerDrawable = array.getDrawable(R.styleable.TrimmerView_right_pointer) ?: array.resources.getDrawable(R.drawable.bg_ve_trimmer_pointer, null)
        leftPointerDrawable = array.getDrawable(R.styleable.TrimmerView_left_pointer) ?: array.resources.getDrawable(R.drawable.bg_ve_trimmer_left_pointer, null)
        linePaint.color = array.getColor(R.styleable.TrimmerView_player_line_color, context.getColor(R.color.player_line_color))
        thumbsDrawable = array.getDrawable(R.styleable.TrimmerView_thumbs) ?: array.resources.getDrawable(R.drawable.bg_ve_trimmer, null)
        cornerRadius = array.getDimension(R.styleable.TrimmerView_corner_radius, 0f)
        overlayInset = array.getDimensionPixelSize(R.styleable.TrimmerView_trimming_overlay_inset, 0)
        array.recycle()
        gestureDetector = GestureDetector(context, TouchGestureListener(this, 1))
    }

    // Converts pixel state to times. Scroll start is scrollOffset / scrollRange of durationUs;
    // each pointer is its position / trimmableWidth of the visible span. Example: trimmableWidth
    // 500, span 10,000,000 µs, leftPosition 100 and scrollOffset 0 give 2,000,000 µs, so 2000 ms.
    // The player time is clamped between the two pointer times.
    private fun notifyRangeChanged(editingState: Boolean) {
        val scrollStartUs = MathUtils.roundToLong(scrollOffset.toDouble() / scrollRange * durationUs)
        val selectedStartTimeUs = MathUtils.roundToLong(leftPosition.toDouble() / trimmableWidth * durationMs)
        val selectedEndTimeUs = MathUtils.roundToLong(rightPosition.toDouble() / trimmableWidth * durationMs)
        val positionUs = min(
            max(MathUtils.roundToLong(playerPosition.toDouble() / trimmableWidth * durationMs), selectedStartTimeUs),
            selectedEndTimeUs
        )
        // toMillis truncates, so sub-millisecond parts are dropped after the scroll start is
        // added.
        val selectedStartTime = TimeUnit.MICROSECONDS.toMillis(selectedStartTimeUs + scrollStartUs)
        val selectedEndTime = TimeUnit.MICROSECONDS.toMillis(selectedEndTimeUs + scrollStartUs)
        actionCallback?.let { callback ->
            val timeRangeMs = Range(selectedStartTime, selectedEndTime)
            val positionMs = TimeUnit.MICROSECONDS.toMillis(scrollStartUs + positionUs)
            // The callback is cast to TrackMoveCallback; any other ActionCallback type throws
            // ClassCastException here.
            val fragment = (callback as TrackMoveCallback).fragment
            // time of the dragged pointer, shown above the trimmer
            val pointerTimeMs: Long? = when (fragment.binding.trimTimeline.mode) {
                MODE_LEFT_POINTER_DRAG -> timeRangeMs.lower
                MODE_RIGHT_POINTER_DRAG -> timeRangeMs.upper
                else -> null
            }
            if (pointerTimeMs != null) {
                fragment.viewModel.videoInfo?.let { videoInfo ->
                    val trimmerView = fragment.binding.trimTimeline
                    // Label center is the pointer time after the scroll start as a share of the
                    // visible span across imageAreaWidth, plus the start margin and imageAreaStart.
                    // Example: 2000 ms into a 10000 ms span over 500 px, margin 16 and start 40
                    // gives 156.
                    val timeViewCenterX = (pointerTimeMs * 1000L - scrollStartUs).toFloat() / durationMs * trimmerView.imageAreaWidth +
                        ((trimmerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) +
                        trimmerView.imageAreaStart
                    val timeView = fragment.binding.singleTrimmerCurrentTimeView
                    timeView.x = timeViewCenterX - timeView.width / 2
                    timeView.y = trimmerView.y - ((timeView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    timeView.text = i_2.j(fragment.viewModel.timeFormat, pointerTimeMs)
                    timeView.isVisible = true
                }
            } else {
                fragment.binding.singleTrimmerCurrentTimeView.isVisible = false
            }
            // editingState is true during a gesture and false on release or cancel, letting the
            // view model tell live dragging from a final value.
            fragment.viewModel.onTrimRangeChanged(timeRangeMs, positionMs, true, editingState)
        }
    }

    // Dims from the right pointer to the end of the thumbnails, or of the image area if that is
    // wider, capped at the view width. overlayInset shifts the left edge under the pointer.
    // Example: leftPointerX 40, rightPosition 300 and inset 4 start the dimmed area at 336.
    private fun drawOverlay(canvas: Canvas) {
        val thumbStartPosition = imageAreaStart - scrollOffset
        val thumbEndPosition = thumbStartPosition + thumbs.size * thumbWidth
        val imageAreaStart = imageAreaStart
        val imageAreaEnd = max(thumbEndPosition, imageAreaStart + imageAreaWidth)
            .coerceAtMost(viewWidth)
        val left = (leftPointerX + rightPosition).toFloat() - overlayInset
        val top = this.verticalOffset
        val right = imageAreaEnd.toFloat()
        val bottom = this.verticalOffset + thumbHeight + 1
        canvas.drawRect(
            left,
            top,
            right,
            bottom,
            overlayPaint
        )
    }

    // Lays thumbnails left to right from imageAreaStart minus scrollOffset. Example:
    // imageAreaStart 40, scrollOffset 100, thumbWidth 80 and index 3 give a left edge of 180. The
    // last one is cut to trimRatio of a thumbnail.
    private fun drawThumbs(canvas: Canvas) {
        val src = srcRect
        val dst = dstRect

        thumbs.indices.forEach { adapterPosition ->

            val left = imageAreaStart - scrollOffset + thumbWidth * adapterPosition
            val right =
                if (adapterPosition == thumbs.lastIndex) {
                    left + MathUtils.roundToInt(thumbWidth * trimRatio)
                } else {
                    left + thumbWidth
                }
            // Thumbnails fully off screen are skipped, so only visible ones are drawn.
            if (right <= 0 || left >= viewWidth) {
                return@forEach
            }
            val top = MathUtils.roundFloatToInt(verticalOffset)
            val bottom = top + thumbHeight
            dst.set(left, top, right, bottom)

            canvas.withSave {
                val bmp =
                    thumbs[adapterPosition]
                        ?: thumbs.lastOrNull()
                        ?: placeholderBitmap

                val cx = dst.centerX().toFloat()
                val cy = dst.centerY().toFloat()

                clipRect(dst)
                // Rotation is about the cell centre, so the cell keeps its place on screen.
                rotate(thumbsRotation.angle.toFloat(), cx, cy)

                // Scales by the ratio of the unrotated cell size to dst; for 0 or 180 degrees and
                // a full-width cell both factors are 1.
                with(dst) {
                    val scale = thumbRectF.width() / this.width()
                    val scaleY = this.height() / thumbRectF.height()

                    canvas.scale(scale, scaleY, cx, cy)
                }

                val bmpHeight = bmp.height.toDouble()
                val bmpWidth = bmp.width.toDouble()
                val dstHeight = dst.height().toDouble()
                val dstWidth = dst.width().toDouble()

                // bitmap size scaled to the destination width / height
                val scaledHeight = bmpHeight * dstWidth / bmpWidth
                val scaledWidth = bmpWidth * dstHeight / bmpHeight

                // Crops equally from both sides of the bitmap so it fills dst without stretching.
                // Example: a 200x100 bitmap in an 80x64 cell gives scaledWidth 128, x = 48/128 *
                // 200 / 2 = 37.5 and y below 0, clamped to 0; the source 37..163 by 0..100 then
                // has dst's 1.25 aspect.
                val y = ((scaledHeight - dstHeight) / scaledHeight * bmpHeight / 2).coerceAtLeast(0.0)
                val x = ((scaledWidth - dstWidth) / scaledWidth * bmpWidth / 2).coerceAtLeast(0.0)

                src.set(
                    x.toInt(),
                    y.toInt(),
                    (bmpWidth - x).toInt(),
                    (bmpHeight - y).toInt()
                )

                canvas.drawBitmap(bmp, src, dst, bitmapPaint)
            }
        }
    }

    // Children such as the thumbnail animation view are drawn first. After them come thumbnails,
    // dimming, pointers, the frame and the player line, each drawn over the one before.
    override fun dispatchDraw(canvas: Canvas) {
        val thumbHeight = thumbHeight
        super.dispatchDraw(canvas)

        if (durationUs == 0L) {
            return
        }

        // During a fling the offset follows the Scroller and the new range is reported as still
        // editing.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.currX
            notifyRangeChanged(true)
        }
        canvas.translate(0f, paddingTop.toFloat())
        canvas.withSave {
            clipPath(clipPath)
            drawThumbs(canvas)
            // Dims the strip left of the left pointer, starting no further left than the view
            // edge, with overlayInset reaching under the pointer.
            canvas.drawRect(
                max(imageAreaStart - scrollOffset, 0).toFloat(),
                verticalOffset,
                (imageAreaStart + leftPosition).toFloat() + overlayInset,
                verticalOffset + thumbHeight + 1,
                overlayPaint
            )
            drawOverlay(this)
        }

        canvas.save()
        // Pointer drawing uses coordinates relative to the pointer's x and the thumbnail band's
        // top.
        canvas.translate((leftPointerX + leftPosition).toFloat(), verticalOffset)
        // Bounds grow by half the pointer stroke width above and below the border rect.
        leftPointerDrawable.bounds = Rect(
            leftPointerRect.left,
            leftPointerRect.top - (pointerPaint.strokeWidth / 2).toInt(),
            leftPointerRect.right,
            leftPointerRect.bottom + (pointerPaint.strokeWidth / 2).toInt()
        )
        leftPointerDrawable.draw(canvas)
        // The line sits half a pointer width left of the pointer x, vertically centred on the
        // view; verticalOffset is subtracted to undo the translate.
        canvas.drawLine(
            -pointerWidth / 2f,
            viewHeight / 2 - pointerLineHeight / 2 - verticalOffset,
            -pointerWidth / 2f,
            viewHeight / 2 + pointerLineHeight / 2 - verticalOffset,
            pointerPaint
        )
        canvas.restore()

        canvas.save()
        canvas.translate((leftPointerX + rightPosition).toFloat(), verticalOffset)
        with(rightPointerRect) {
            rightPointerDrawable.bounds = Rect(
                left,
                top - (pointerPaint.strokeWidth / 2).toInt(),
                right,
                bottom + (pointerPaint.strokeWidth / 2).toInt()
            )
        }
        rightPointerDrawable.draw(canvas)

        canvas.drawLine(
            pointerWidth / 2f,
            viewHeight / 2 - pointerLineHeight / 2 - verticalOffset,
            pointerWidth / 2f,
            viewHeight / 2 + pointerLineHeight / 2 - verticalOffset,
            pointerPaint
        )
        canvas.restore()

        val centerY = this.verticalOffset - pointerPaint.strokeWidth / 2
        // The frame drawable spans exactly from left pointer to right pointer across the thumbnail
        // band.
        thumbsDrawable.bounds = Rect(
            leftPointerX + leftPosition,
            MathUtils.roundFloatToInt(centerY),
            leftPointerX + rightPosition,
            ceil(centerY + thumbHeight).toInt()
        )
        thumbsDrawable.draw(canvas)

        val playerLineStart = (playerLineOffset + playerPosition).toFloat()
        // Centres the player line on the band. Example: verticalOffset 8, playerLineHeight 60 and
        // thumbHeight 48 give a line from 2 to 62.
        val playerLineEnd = this.verticalOffset - (playerLineHeight - thumbHeight) / 2
        canvas.drawLine(
            playerLineStart,
            playerLineEnd,
            playerLineStart,
            playerLineEnd + playerLineHeight,
            linePaint
        )
    }

    // angle % 180 is 0 for 0 and 180 degrees, so only 90 and 270 swap the cell's width and height.
    private fun updateRectForRotation(rotation: Rotation) {
        val h = thumbHeight

        if (rotation.angle % 180 == 0) {
            thumbRectF.set(0f, 0f, thumbWidth.toFloat(), h.toFloat())
        } else {
            thumbRectF.set(0f, 0f, h.toFloat(), thumbWidth.toFloat())
        }
    }

    // Height is at least thumbHeight, so thumbnails are never clipped by a shorter spec; width is
    // the spec size as given.
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val hSpec = MeasureSpec.getSize(heightMeasureSpec)
        val minH = thumbHeight

        val resolvedH = if (hSpec < minH) {
            minH
        } else {
            hSpec
        }

        val w = MeasureSpec.getSize(widthMeasureSpec)

        setMeasuredDimension(w, resolvedH)
    }

    // Lays out from the width. Example: w 400, padding 16, pointerWidth 12 and thumbHeight 50 give
    // thumbWidth 40, available 344, thumbCount 8 and imageAreaWidth 320. Integer division leaves
    // 80 px, split into imageAreaStart 40 and imageAreaEnd 360.
    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
        val rotation = thumbsRotation

        // Calculate thumb dimensions
        val initialThumbWidth = MathUtils.roundFloatToInt(thumbHeight.toFloat() * DEFAULT_THUMB_SIZE_RATIO)
        thumbWidth = initialThumbWidth
        updateRectForRotation(rotation)

        // Calculate available space for thumbnails
        val availableWidth = w - (2 * (horizontalPadding + pointerWidth))
        thumbCount = availableWidth / thumbWidth

        // Set dimensions based on content layout
        imageAreaWidth = thumbCount * thumbWidth
        imageAreaStart = (w - imageAreaWidth) / 2
        imageAreaEnd = imageAreaStart + imageAreaWidth

        // Calculate border dimensions
        val borderHeightPx = rightPointerDrawable.intrinsicHeight.coerceAtMost(thumbHeight)
        val top = (thumbHeight - borderHeightPx) / 2

        // Initialize pointer and line rectangles
        leftPointerRect = Rect(
            -pointerWidth,
            top,
            0,
            top + borderHeightPx
        )
        rightPointerRect = Rect(
            0,
            top,
            pointerWidth,
            top + borderHeightPx
        )
        lineRect = Rect(-pointerWidth / 2, 0, pointerWidth / 2, thumbHeight)

        // Initialize positions
        leftPointerX = imageAreaStart
        // trimmable area == imageArea
        trimmableWidth = imageAreaEnd - imageAreaStart
        maxGap = trimmableWidth // max gap value
        leftPosition = 0 // left pointer position
        rightPosition = trimmableWidth // right pointer position
        playerPosition = leftPosition // player line start position
        playerLineOffset = imageAreaStart // player line start offset
        playerScaleWidth = trimmableWidth // scale width of player line

        // Quarter width until setParams replaces it with a duration-based gap.
        minGap = trimmableWidth / 4 // min gap between pointers

        // Pass thumb parameters to the callback's view model
        actionCallback?.let { callback ->
            val viewModel = (callback as TrackMoveCallback).fragment.viewModel
            // Hands the new thumbnail size and count to the view model, which loads thumbnails
            // only when canLoadThumbs allows it.
            viewModel.thumbConfig = ThumbConfig(thumbWidth, thumbHeight, thumbCount, viewModel.trimParams.durationUs, true)
            if (viewModel.canLoadThumbs()) {
                viewModel.loadThumbs()
            }
        }

        // Apply size settings to animation view
        thumbAnimationView?.let { view ->
            view.layoutParams = (view.layoutParams as LayoutParams).apply {
                width = imageAreaWidth
                height = thumbHeight
            }
        }

        // Initialize clipping path
        clipPath.reset()
        clipPath.addRoundRect(
            imageAreaStart.toFloat(),
            verticalOffset,
            imageAreaEnd.toFloat(),
            verticalOffset + thumbHeight,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    // Returning false with no duration refuses ACTION_DOWN, so Android sends no more events of
    // that gesture; otherwise true keeps them coming.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (durationUs == 0L) {
            return false
        }
        event?.let {
            gestureDetector.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (mode == MODE_DEFAULT) {
                        val touchX = MathUtils.roundFloatToInt(event.getX(0))
                        // Checks run in order, so where hit areas overlap the player line wins,
                        // then the left pointer, then the right; any other touch scrolls.
                        when {
                            isInsideRect(lineRect, touchX, playerLineOffset + playerPosition) -> {
                                mode = MODE_PLAYER_DRAG
                                notifyRangeChanged(true)
                                invalidate()
                            }

                            isInsideRect(leftPointerRect, touchX, leftPointerX + leftPosition) -> {
                                mode = MODE_LEFT_POINTER_DRAG
                                // Grabbing a pointer moves the player line to it, so the reported
                                // position is the pointer's time.
                                playerPosition = leftPosition
                                notifyRangeChanged(true)
                                invalidate()
                            }

                            isInsideRect(rightPointerRect, touchX, leftPointerX + rightPosition) -> {
                                mode = MODE_RIGHT_POINTER_DRAG
                                playerPosition = rightPosition
                                notifyRangeChanged(true)
                                invalidate()
                            }

                            else -> {
                                mode = MODE_SCROLL
                                notifyRangeChanged(true)
                                invalidate()
                            }
                        }
                    }
                }
                // Any release or cancel ends the mode and reports with editingState false.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mode = MODE_DEFAULT
                    notifyRangeChanged(false)
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    when (mode) {
                        MODE_LEFT_POINTER_DRAG -> {
                            // Calculate new left pointer position with boundary constraints
                            val newPos = leftPosition + MathUtils.roundFloatToInt(event.x - lastTouchX)
                            leftPosition = when {
                                newPos < 0 -> max(0, rightPosition - maxGap)
                                newPos < rightPosition - maxGap -> rightPosition - maxGap
                                newPos <= rightPosition - minGap -> newPos
                                // limit min gap
                                else -> rightPosition - minGap
                            }
                            playerPosition = leftPosition
                            notifyRangeChanged(true)
                            invalidate()
                        }
                        MODE_RIGHT_POINTER_DRAG -> {
                            // Constrain right pointer position within valid range and maintain minimum gap
                            val newPos = rightPosition + MathUtils.roundFloatToInt(event.x - lastTouchX)
                            rightPosition = when {
                                newPos < leftPosition + minGap -> leftPosition + minGap
                                newPos > leftPosition + maxGap -> leftPosition + maxGap
                                newPos > trimmableWidth -> trimmableWidth
                                else -> newPos
                            }
                            playerPosition = rightPosition
                            notifyRangeChanged(true)
                            invalidate()
                        }
                        MODE_PLAYER_DRAG -> {
                            val newPos = playerPosition + MathUtils.roundFloatToInt(event.x - lastTouchX)
                            // The player line cannot leave the selected range.
                            playerPosition = min(max(newPos, leftPosition), rightPosition)
                            notifyRangeChanged(true)
                            invalidate()
                        }
                        MODE_SCROLL -> {
                            // Dragging right lowers the offset and shows earlier thumbnails.
                            scrollOffset -= MathUtils.roundFloatToInt(event.x - lastTouchX)
                            // check boundary conditions
                            scrollOffset = min(max(scrollOffset, 0), maxScrollOffset)
                            notifyRangeChanged(true)
                            invalidate()
                        }
                    }
                }
            }
            // Updated after every event, including ACTION_DOWN, so the first move's delta starts
            // at the press point.
            lastTouchX = event.x
        }
        return true
    }

    // Converts durations to pixel gaps. Example: trimmableWidth 500 and a span of 10,000,000 µs
    // with a 1,000,000 µs minimum item give minGap 50. availableDurationMs 6000 gives maxGap 300.
    // Ceil and floor keep both gaps inside the allowed durations.
    fun setParams(newParams: TrimmerParams) {
        durationUs = newParams.totalDurationMicros
        val selectedRangeMs = newParams.videoPositionRangeMs
        durationMs = newParams.durationScreenScaleMicros
        trimRatio = newParams.lastImageReminderPart

        // A new source clears old thumbnails and shows the loading view until setThumbs delivers a
        // non-empty list.
        if (newParams.videoSourceUri != params?.videoSourceUri) {
            // force clear thumbs until new source loaded
            thumbAnimationView?.isVisible = true
            thumbs = listOf()
            invalidate()
        }

        params = newParams

        minGap = ceil(trimmableWidth.toDouble() * newParams.minItemDurationMicros / durationMs).toInt()
        maxGap = floor(trimmableWidth.toDouble() * (newParams.availableDurationMs * 1000L) / durationMs).toInt()

        // recalculate restored positions
        val thumbReminderWidth = MathUtils.roundToInt((1 - trimRatio) * thumbWidth)
        scrollRange = (thumbWidth * (newParams.thumbsCount) - thumbReminderWidth)
        maxScrollOffset = scrollRange - imageAreaWidth
        // Scrolls so the selection end lands at the right edge of the visible span. Example: an
        // end at 25000 ms and a 10 s span start it at 15,000,000 µs; ends inside the first span
        // give 0.
        val scrollStartUs = max(selectedRangeMs.upper * 1000L - durationMs, 0L)

        scrollOffset = min(MathUtils.roundToInt(scrollStartUs.toDouble() / durationUs * scrollRange), maxScrollOffset)

        // Selection times become relative to the scroll start, clamped at 0 before converting to
        // pixels.
        val selectedStartTime = max(selectedRangeMs.lower * 1000L - scrollStartUs, 0L)
        val selectedEndTime = max(selectedRangeMs.upper * 1000L - scrollStartUs, 0L)

        leftPosition = MathUtils.roundToInt(selectedStartTime.toDouble() / durationMs * trimmableWidth)
        rightPosition = min(MathUtils.roundToInt(selectedEndTime.toDouble() / durationMs * trimmableWidth), trimmableWidth)
        playerPosition = leftPosition

        invalidate()
    }

    /**
     * @param positionMs - player position in milliseconds
     */
    fun setPlayerPosition(positionMs: Long) {
        params ?: return
        val scrollStartUs = MathUtils.roundToLong(scrollOffset.toDouble() / scrollRange * durationUs)
        val playerPositionUs = (positionMs * 1000L - scrollStartUs)
        playerPosition = MathUtils.roundToInt(playerPositionUs.toDouble() / durationMs * playerScaleWidth)
        invalidate()
    }

    // The inactive look uses an empty state set, the active one state_activated on the frame
    // drawable; both pointers are tinted with the same color.
    fun setTrimmerState(isDefaultState: Boolean) {
        val color = if (isDefaultState) {
            defaultColor
        } else {
            activeColor
        }
        lineTrimPaint.color = color
        val stateSet = if (isDefaultState) {
            intArrayOf()
        } else {
            intArrayOf(android.R.attr.state_activated)
        }
        thumbsDrawable.state = stateSet
        pointerPaint.color = pointerColor
        DrawableCompat.setTint(leftPointerDrawable, color)
        DrawableCompat.setTint(rightPointerDrawable, color)
        invalidate()
    }

    // Bitmaps are not copied; the list is drawn as given on the next frame.
    fun setThumbs(thumbs: List<Bitmap>) {
        if (thumbs.firstOrNull() != null) {
            thumbAnimationView?.isVisible = false
        }
        this.thumbs = thumbs
        invalidate()
    }

    /** The clip being trimmed, as the trimmer last selected it; null while none is. */
    var range: VideoRecordRange? = null
        private set

    // The range is kept for reads through the range property.
    fun setRange(range: VideoRecordRange?) {
        this.range = range
        invalidate()
    }

    /** The last refused action; each error event is taken once. */
    var error: TrimmerActionError? = null
        private set

    // A consumed event returns null from take, leaving the last error in place with no redraw.
    fun showError(event: OnceValue<TrimmerActionError>) {
        error = event.take() ?: return
        invalidate()
    }

    // Added as a child, so it is drawn under the trimmer graphics and resized in onSizeChanged.
    fun setThumbAnimationView(animationView: View) {
        this.thumbAnimationView = animationView
        addView(animationView)
    }

    companion object {

        const val MODE_DEFAULT = 0
        const val MODE_LEFT_POINTER_DRAG = 1
        const val MODE_RIGHT_POINTER_DRAG = 2
        const val MODE_PLAYER_DRAG = 3
        const val MODE_SCROLL = 4

        private const val DEFAULT_THUMB_SIZE_RATIO = 0.8f

        /**
         * Tests x only, inclusive at both ends. Example: leftPointerRect -12..0 with offset 140
         * accepts 128..140.
         */
        fun isInsideRect(
            rect: Rect,
            touchX: Int,
            offset: Int
        ): Boolean = touchX in (rect.left + offset)..(rect.right + offset)
    }
}

/** The trimmer's parameters under the names its view reads (microseconds, thumbs). */
private val TrimmerParams.totalDurationMicros: Long get() = totalVideoDurationMicroSec
/**
 * Becomes durationMs, the time span the visible trimmable width covers.
 */
private val TrimmerParams.durationScreenScaleMicros: Long get() = durationScreenScaleMicroSec
private val TrimmerParams.minItemDurationMicros: Long get() = minItemDurationMicroSec
private val TrimmerParams.thumbsCount: Int get() = totalThumbsCount
