/*
 * Draws a horizontal strip of video thumbnails, clipped to a rounded rectangle that is filled with
 * bgColor. onSizeChanged derives each slot's base width from the view height and the callback's
 * aspect ratio, and rebuilds the clip path and rotation bounds. The draw pass then uses offset and
 * imageScaleFactor to choose the first visible slot. Each thumbnail is center-cropped to its slot
 * and rotated by thumbsRotation. The corner radius is read only when the path is built in
 * onSizeChanged.
 */
package app.timeline2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.core.graphics.withSave
import app.math.MathUtils
import app.ui.toPx
import com.fenriro.sdk.core.Rotation

/**
 * View that draws timeline thumbs based on [bitmaps] list.
 */
class TimelineVideoView(
    context: Context
) : View(context, null, 0) {

    var actionCallback: TimelineScaleProvider? = null
    private var imageWidth = 0
    private var bitmaps: List<Bitmap?> = emptyList()
    /**
     * This is a pixel scroll position into the scaled strip. Setting it does not trigger a redraw,
     * so the caller has to invalidate.
     */
    var offset = 0.0

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val thumbRect = RectF()

    private fun Canvas.draw(
        offset: Double,
        bitmapRotation: Rotation = Rotation.ROTATION_0
    ) {
        roundedPath.let {
            clipPath(it)
            drawPath(it, bgPaint)
        }

        // For example, imageWidth 100 and scale 1.5 give itemWidth 150. An offset of 400 then
        // gives dstLeft 2, and the canvas shifts by 300 − 400 = −100.
        val itemWidth = imageWidth * imageScaleFactor
        val dstLeft = offset.div(itemWidth).toInt()

        translate((dstLeft * itemWidth - offset).toFloat(), 0f)

        // Drawing starts one slot before dstLeft (never below index 0) and runs to the last
        // bitmap. Slots outside the view are hidden by the clip.
        for (i in maxOf(dstLeft - 1, 0)..bitmaps.lastIndex) {
            val left = (i - dstLeft).times(itemWidth)

            with(thumbRect) {
                set(
                    left.toFloat(),
                    0f,
                    (left + itemWidth).toFloat(),
                    getImageHeight().toFloat()
                )
            }

            withSave {
                // If required bitmap is not available, use the last one or a placeholder
                val bitmap = bitmaps[i] ?: bitmaps.lastOrNull() ?: placeholderBitmap

                // Note that bw holds the bitmap's height and bh holds its width.
                val bw = bitmap.height.toDouble()
                val bh = bitmap.width.toDouble()
                val iw = imageWidth.toDouble()
                val ih = getImageHeight().toDouble()

                // These lines center-crop the bitmap to the slot's aspect ratio. For example, a
                // 200×100 bitmap in a 100×100 slot gives scaledIh 50 and scaledIw 200. deltaHeight
                // clamps to 0 and deltaWidth is 100, so the source rectangle is (50, 0, 150, 100).
                val scaledIh = (iw / bh) * bw
                val scaledIw = (ih / bw) * bh

                var deltaHeight = (scaledIh - ih) * (bw / scaledIh)
                if (deltaHeight < 0f) deltaHeight = 0.0
                var deltaWidth = (scaledIw - iw) * (bh / scaledIw)
                if (deltaWidth < 0f) deltaWidth = 0.0

                srcRect.set(
                    (deltaWidth / 2).toInt(),
                    (deltaHeight / 2).toInt(),
                    (bh - deltaWidth / 2).toInt(),
                    (bw - deltaHeight / 2).toInt()
                )

                // The clip is applied before rotation, so a rotated bitmap cannot spill into the
                // neighboring slots.
                clipRect(thumbRect)

                rotate(
                    bitmapRotation.angle.toFloat(),
                    thumbRect.centerX(),
                    thumbRect.centerY()
                )

                // For 90° or 270°, imageRect has width and height swapped, so this scale undoes
                // the stretch that rotating a non-square slot would cause. At 0° or 180° both
                // factors are 1.
                scale(
                    imageWidth / imageRect.width(),
                    imageRect.height() / getImageHeight(),
                    thumbRect.centerX(),
                    thumbRect.centerY()
                )

                // thumbRect is replaced by its rotated bounds, which become the destination
                // rectangle on the rotated canvas.
                imageMatrix.apply {
                    setRotate(
                        bitmapRotation.angle.toFloat(),
                        thumbRect.centerX(),
                        thumbRect.centerY()
                    )
                }.mapRect(thumbRect)

                // The crop is also rotated about its own center and rounded outward, so it matches
                // the rotated destination.
                rotatedRect.set(srcRect)

                imageMatrix.setRotate(
                    bitmapRotation.angle.toFloat(),
                    rotatedRect.centerX(),
                    rotatedRect.centerY()
                )

                imageMatrix.mapRect(rotatedRect)
                rotatedRect.roundOut(srcRect)

                drawBitmap(bitmap, srcRect, thumbRect, bitmapPaint)
            }
        }
    }

    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value

            updateImageRect(value)
            invalidate()
        }

    private val srcRect = Rect()
    private val imageMatrix = Matrix()
    private val imageRect = RectF()
    private val rotatedRect = RectF()

    private fun getImageHeight(): Int = height

    private fun updateImageRect(rotation: Rotation) {
        // 90° and 270° give 90, while 0° and 180° give 0.
        val rotationType = rotation.angle % 180
        if (rotationType == 0) { // "Straight" output vertical, horizontal
            imageRect.set(0f, 0f, imageWidth.toFloat(), getImageHeight().toFloat())
        } else { // rotated 90/270 - width and height swapped
            imageRect.set(0f, 0f, getImageHeight().toFloat(), imageWidth.toFloat())
        }
    }

    /**
     * Scale of current timeline bitmaps relative to the initial
     */
    var imageScaleFactor: Double = 1.0
        set(value) {
            // Setting the same scale again skips the redraw.
            if (field == value) return
            field = value
            invalidate()
        }

    fun setThumbs(thumbs: List<Bitmap>) {
        bitmaps = thumbs
        invalidate()
    }

    /**
     * This setter accepts null entries, unlike setThumbs. The JVM names keep its accessors from
     * clashing with setThumbs(List), which has the same erased signature.
     */
    @get:JvmName("getThumbList") @set:JvmName("setThumbList") var thumbs: List<Bitmap?> get() = bitmaps; set(value) { bitmaps = value; invalidate() }

    var cornerRadius: Float = 0F
        set(value) {
            field = value
            invalidate()
        }

    var bgColor: Int = Color.WHITE
        set(value) {
            if (field == value) return
            field = value
            bgPaint.color = value
            invalidate()
        }

    private val bgPaint: Paint = Paint().apply {
        color = bgColor
        style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, a height of 80 with no callback uses the default ratio 1.25, giving
        // imageWidth 100.
        imageWidth = MathUtils.round(h * (actionCallback?.thumbAspectRatio() ?: 1.25F))
        updateImageRect(thumbsRotation)
        with(roundedPath) {
            reset()
            // The path is inset by 1.toPx on the left and on the right.
            addRoundRect(
                0f + 1.toPx,
                0f,
                width - 1.toPx,
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.draw(
            offset = offset,
            bitmapRotation = thumbsRotation
        )
    }

    /**
     * This fully transparent 1×1 bitmap is drawn only when both the slot's bitmap and the last
     * entry are null.
     */
    private val placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var roundedPath = Path()
}
