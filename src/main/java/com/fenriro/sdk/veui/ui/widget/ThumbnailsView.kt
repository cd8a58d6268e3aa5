/*
 * Draws a row of center-cropped thumbnails that fill the view height, clipped to a rounded
 * rectangle. onSizeChanged derives the thumbnail width from the height and the aspect ratio
 * reported through actionCallback, passes the resulting sizes back through that callback and
 * rebuilds the clip path. setThumbs and setThumbsMeta defer their updates until the view is laid
 * out. onDraw uses thumbOscale to overlap the unused part of each video range's last thumbnail.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.core.view.doOnLayout
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import editor.overlay.ThumbnailsActionCallback
import editor.overlay.ThumbnailsParams
import kotlin.math.roundToInt

internal class ThumbnailsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    @JvmField
    val thumbOscale = SparseArray<Double>()
    private var viewHeight = 1

    private var cornerRadius: Float = 0f

    private var clipPath = Path()

    var actionCallback: ThumbnailsActionCallback? = null

    private var thumbWidth = 1
    private var srcRect = Rect()
    private var dstRect = Rect()

    @JvmField
    var thumbs: List<Bitmap?> = emptyList()

    fun setThumbs(thumbs: List<Bitmap>) {
        // Runs at once if the view is already laid out with no pending layout, otherwise after the
        // next layout, so the new thumbs are drawn with a width computed in onSizeChanged.
        doOnLayout {
            this.thumbs = thumbs
            invalidate()
        }
    }

    private val placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(clipPath)

        var offsetCompensation = 0

        thumbs.forEachIndexed { index, bitmap ->
            val bitmap = bitmap ?: placeholder
            val left = thumbWidth * index - offsetCompensation
            val newScale = thumbOscale[index] ?: 1.0
            // Shift for later thumbnails in whole pixels: thumbWidth 100 and scale 0.4 subtract
            // 100 - 40 = 60 from every following left edge. It is added before the visibility
            // check so skipped thumbnails still count.
            offsetCompensation += (thumbWidth - (thumbWidth * newScale).roundToInt())
            val right = left + thumbWidth
            if (right <= 0 || left >= width) {
                return@forEachIndexed
            }

            dstRect.set(left, 0, right, viewHeight)

            val height = bitmap.height.toDouble()
            val width = bitmap.width.toDouble()
            val dh = viewHeight.toDouble()
            // The destination is always thumbWidth by viewHeight, so the center crop below keeps
            // that aspect ratio.
            val dw = thumbWidth.toDouble()
            // bitmap size scaled to the thumbnail width and to the thumbnail height
            val scaledHeight = height * dw / width
            val scaledWidth = width * dh / height

            // crop from center
            var verticalOffset = (scaledHeight - dh) / scaledHeight * height / 2
            if (verticalOffset < 0.0) verticalOffset = 0.0
            var horizontalOffset = (scaledWidth - dw) / scaledWidth * width / 2
            if (horizontalOffset < 0.0) horizontalOffset = 0.0

            srcRect.set(
                horizontalOffset.toInt(),
                verticalOffset.toInt(),
                (width - horizontalOffset).toInt(),
                (height - verticalOffset).toInt()
            )
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewHeight = h
        // compute thumbnail desired aspect ratio
        val timelineRowRatio = actionCallback?.thumbAspectRatio() ?: 1.25f
        thumbWidth = (viewHeight * timelineRowRatio).roundToInt()

        actionCallback?.onThumbnailsParams(ThumbnailsParams(thumbWidth, viewHeight, w.toDouble() / thumbWidth))

        clipPath.reset()
        // Uses cornerRadius as of this call; setCornerRadius only stores the radius and redraws,
        // so the shape takes a new radius at the next size change.
        clipPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        doOnLayout {
            thumbOscale.clear()
            var scaleIndex = 0
            meta.videoRangesThumbsMeta.forEach {
                scaleIndex += it.thumbsCount
                thumbOscale.put(scaleIndex - 1, it.lastThumbRemainderPart)
            }
            invalidate()
        }
    }
}
