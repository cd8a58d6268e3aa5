package com.fenriro.sdk.core.ui.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import app.gesture.CropScaleListener
import app.gesture.CropTrackGestureListener
import kotlin.math.hypot

/**
 * An image that a crop screen pans with one finger, zooms with two (around the fingers' mid
 * point) and zooms step by step with a double tap. The image matrix holds the zoom, kept within
 * 1..[maxScale], and the pan.
 */
class GestureCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var maxScale = 10f

    /** Where a double tap zooms to: twice the current zoom. */
    val doubleTapTargetScale: Float
        get() = currentScale * 2

    val currentScale: Float
        get() {
            val values = FloatArray(9)
            imageMatrix.getValues(values)
            return hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y])
        }

    /** The mid point of the two fingers of the running pinch. */
    var i0 = 0f
    var j0 = 0f

    /** The running double-tap zoom. */
    var b0: Runnable? = null

    private val scaleDetector = ScaleGestureDetector(context, CropScaleListener(0, this))
    private val gestureDetector = GestureDetector(context, CropTrackGestureListener(0, this))

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Pans the image by ([dx], [dy]) pixels. */
    fun f(dx: Float, dy: Float) {
        imageMatrix = Matrix(imageMatrix).apply { postTranslate(dx, dy) }
    }

    /** Zooms the image by [deltaScale] around ([px], [py]); a zoom past 1..[maxScale] is left out. */
    fun e(deltaScale: Float, px: Float, py: Float) {
        val target = currentScale * deltaScale
        if (deltaScale > 1 && target > maxScale || deltaScale < 1 && target < 1f) return
        imageMatrix = Matrix(imageMatrix).apply { postScale(deltaScale, deltaScale, px, py) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            i0 = (event.getX(0) + event.getX(1)) / 2
            j0 = (event.getY(0) + event.getY(1)) / 2
        }
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        return true
    }
}
