/*
 * Draws a horizontal strip of center-cropped video thumbnails inside a rounded clip, with a
 * draggable handle over it, and turns handle drags into a cover position. That position is stored
 * on the owning fragment's view model and sent to its player. setThumbsMeta fills scales, and
 * onDraw uses it to pull later thumbnails left over the unused part of each video range's last
 * thumbnail. onSizeChanged sizes the thumbnails and the handle from the view height and, when
 * actionCallback is set, restarts thumbnail collection for as many thumbnails as the width needs.
 * onTouchEvent relies on the sizes set there and the meta from setThumbsMeta, so positions are
 * only meaningful after a layout.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation
import app.thumbnails.CoverThumbnailCallback
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbConfig
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbVideoRequestParams
import com.fenriro.sdk.veui.R
import app.ui.cover.ExtendedCoverImageFragment
import ue.MediaTimeRange
import editor.overlay.ThumbActionCallback
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal class ThumbnailPickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var thumbWidth = 0
    private var topOffset = 0
    private val thumbHeight: Int
    private var maxOffset: Float = 0f
    private var viewWidth: Float = 0f
    private var thumbHalfWidth: Float = 0f
    private val handleDrawable: Drawable
    private val cornerRadius: Float

    /**
     * Drawn in place of any null entry in thumbs; a new 1x1 bitmap is blank, so a missing frame
     * shows as an empty slot stretched to full thumbnail size.
     */
    private val placeholder: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val destRect = Rect()
    private val srcRect = Rect()

    private val clipPath = Path()

    /**
     * Maps the index of the last thumbnail of each video range to the fraction of it that belongs
     * to that range; indices absent from the map count as 1.0 in onDraw.
     */
    val scales = SparseArray<Double>()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.thumbnailPickerView)
        // Falls back to the picker_thumb_height dimension when the attribute is absent;
        // onSizeChanged then centers a strip of this height vertically in the view.
        thumbHeight = array.getDimensionPixelSize(
            R.styleable.thumbnailPickerView_thumbHeight,
            context.resources.getDimensionPixelSize(R.dimen.picker_thumb_height)
        )
        handleDrawable =
            array.getDrawable(R.styleable.thumbnailPickerView_pickerHandleDrawable)
                ?: resources.getDrawable(R.drawable.backgroung_timeline_picker, context.theme)
        cornerRadius = array.getDimension(R.styleable.thumbnailPickerView_cornerRadius, 0f)
        array.recycle()
    }

    var actionCallback: ThumbActionCallback? = null

    private var thumbs: List<Bitmap?> = emptyList()

    fun setThumbs(thumbs: List<Bitmap>) {
        this.thumbs = thumbs
        invalidate()
    }

    /**
     * Left edge of the handle in view pixels, set by onTouchEvent and applied as a translation in
     * onDraw.
     */
    private var scrollPosition: Float = 0f

    private var thumbsMeta: ResultVideoThumbsMeta? = null

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        thumbsMeta = meta
        scales.clear()
        // Running total of thumbnails, so each key is a global index: ranges of 3 and 2 thumbnails
        // put their remainders at keys 2 and 4.
        var scaleIndex = 0
        meta.videoRangesThumbsMeta.forEach {
            scaleIndex += it.thumbsCount
            scales.put(scaleIndex - 1, it.lastThumbRemainderPart)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val srcRect = srcRect
        val destRect = destRect

        // Accumulated leftward shift from earlier ranges' partial last thumbnails.
        var offsetCompensation = 0
        clipPath.reset()
        // The clip spans the full uncompressed strip, thumbWidth times the thumbnail count, and
        // the handle is drawn inside it too, so the handle is hidden past the rounded ends.
        clipPath.addRoundRect(
            0f,
            topOffset.toFloat(),
            (thumbWidth * thumbs.size).toFloat(),
            (topOffset + thumbHeight).toFloat(),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        canvas.withClip(clipPath) {
            thumbs.forEachIndexed { index, bitmap ->
                val bitmap = bitmap ?: placeholder
                val left = thumbWidth * index - offsetCompensation
                val newScale = scales[index] ?: 1.0
                // Updated before the visibility check so that skipped thumbnails still shift the
                // ones after them. With thumbWidth 100 and scales[2] = 0.4, thumbnail 2 is drawn
                // at 200..300 and thumbnail 3 starts at 240, covering its 60 unused pixels.
                offsetCompensation += (thumbWidth.toDouble() * (1.0 - newScale)).roundToInt()
                val right = left + thumbWidth
                if (right <= 0 || left >= viewWidth) {
                    return@forEachIndexed
                }

                destRect.set(
                    left,
                    topOffset,
                    right,
                    topOffset + thumbHeight
                )

                val height = bitmap.height.toDouble()
                val width = bitmap.width.toDouble()
                val dh = destRect.height().toDouble()
                val dw = destRect.width().toDouble()
                // bitmap size scaled to the destination width and to the destination height
                val scaledHeight = height * dw / width
                val scaledWidth = width * dh / height

                // crop from center
                var verticalOffset = (scaledHeight - dh) / scaledHeight * height / 2
                // A negative offset means that axis already fits inside the destination, so
                // nothing is cut from it.
                if (verticalOffset < 0.0) verticalOffset = 0.0
                var horizontalOffset = (scaledWidth - dw) / scaledWidth * width / 2
                if (horizontalOffset < 0.0) horizontalOffset = 0.0

                // At most one offset is positive, so the source keeps the destination's aspect
                // ratio: a 160x90 frame into a 100x100 slot gives scaledWidth 177.8,
                // horizontalOffset 35 and a source of 35,0 to 125,90, a centered 90x90 square.
                srcRect.set(
                    horizontalOffset.toInt(),
                    verticalOffset.toInt(),
                    (width - horizontalOffset).toInt(),
                    (height - verticalOffset).toInt()
                )
                drawBitmap(bitmap, srcRect, destRect, paint)
            }

            // A disabled picker shows thumbnails only, matching onTouchEvent, which ignores
            // touches then.
            if (isEnabled) {
                val handleDrawable = handleDrawable
                withTranslation(x = scrollPosition) { handleDrawable.draw(this) }
            }
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Thumbnails are 16:9 at the view height: h 90 gives 50.625, rounded to 51. The floor of 1
        // keeps the division by thumbWidth below from dividing by zero.
        thumbWidth = (h / DESIRED_ASPECT_RATIO).roundToInt()
        if (thumbWidth < 1) thumbWidth = 1
        val handleDrawable = handleDrawable
        // A drawable without an intrinsic width reports -1 and is given one thumbnail's width
        // instead.
        handleDrawable.setBounds(
            0,
            0,
            if (handleDrawable.intrinsicWidth == -1) thumbWidth else handleDrawable.intrinsicWidth,
            height
        )
        // Rightmost handle position that keeps the whole handle inside the view.
        maxOffset = w.toFloat() - handleDrawable.bounds.width()
        viewWidth = w.toFloat()
        topOffset = (h - thumbHeight) / 2
        thumbHalfWidth = handleDrawable.bounds.width().toFloat() / 2

        // Ceiling of w / thumbWidth so the requested thumbnails cover the full width: w 1000 with
        // thumbWidth 51 gives 19, then 20 because 969 < 1000.
        var maxThumbsCount = w / thumbWidth
        if (maxThumbsCount * thumbWidth < w) maxThumbsCount++

        // restart thumbnails collection for the new thumbs count
        val callback = actionCallback
        if (callback != null) {
            // Throws ClassCastException unless the callback is a CoverThumbnailCallback whose
            // owner is an ExtendedCoverImageFragment.
            val viewModel = ((callback as CoverThumbnailCallback).owner as ExtendedCoverImageFragment).viewModel
            val project = viewModel.projectHolder.project
            if (project != null) {
                // The previous collector is cancelled before a new one is created, stored on the
                // view model, given the request for every timeline video and started.
                viewModel.thumbsCollector?.cancel()
                val config = ThumbConfig(0, 0, maxThumbsCount, Long.MAX_VALUE, true)
                // One request entry per timeline video, carrying its source, playback speed,
                // trimmed range and rotation.
                val videos = project.timeline.videos.map {
                    ThumbVideoRequestParams(
                        it.sourceUri,
                        it.playbackSpeed,
                        MediaTimeRange(it.rangeStart, it.rangeEnd),
                        it.rotation
                    )
                }
                val request = ThumbRequestParams(config, videos)
                val collector = viewModel.thumbCollectorFactory.create("CoverVM", viewModel.thumbsCallback, null)
                viewModel.thumbsCollector = collector
                collector.setRequest(request)
                viewModel.thumbsCollector?.let { ThumbCollectorHandler.start(it) }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            // Returning true consumes the touch even when disabled, so it does not pass on to
            // views below.
            return true
        }
        val thumbsMeta = thumbsMeta
        // x is shifted so the finger sits at the handle's center, then clamped to at most the last
        // thumbnail's left edge, at least 0, and finally at most maxOffset; with no thumbnails the
        // first bound is negative and the middle clamp yields 0.
        val relativePosition = min(
            max(
                min(event.x - paddingLeft - thumbHalfWidth, ((thumbs.size - 1) * thumbWidth).toFloat()),
                0f
            ),
            maxOffset
        )
        scrollPosition = relativePosition

        thumbsMeta?.run {
            // The position is a fraction of the full view width: 250 of 1000 pixels over
            // 60,000,000 µs gives 15,000,000 µs, or 15000 ms, which is stored as the cover
            // position and passed to seekTo as an Int.
            val percent = (relativePosition / viewWidth).toDouble()
            // roundToLong keeps positions on long videos from saturating.
            val durationPositionMicroSec = (percent * totalDurationMicroSec).roundToLong()
            val durationPositionMs = durationPositionMicroSec / 1000L
            val callback = actionCallback
            if (callback != null) {
                val viewModel =
                    ((callback as CoverThumbnailCallback).owner as ExtendedCoverImageFragment).viewModel
                viewModel.coverPositionMs = durationPositionMs
                viewModel.player?.seekTo(durationPositionMs.toInt(), false)
            }
        }
        invalidate()
        return true
    }
}

private const val DESIRED_ASPECT_RATIO = 16f / 9f
