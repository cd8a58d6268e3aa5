// Stand-in for uCrop's gesture crop view (not served by a registry), with the shortened members the
// app's gesture listeners call: h zooms by a factor around (s0, t0), the pinch's mid point, within
// 1..maxScale; d pans; j0 is the running double-tap zoom. The image matrix holds zoom and pan.
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.hypot

class GestureCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var maxScale = 10f

    val doubleTapTargetScale: Float
        get() = currentScale * 2

    val currentScale: Float
        get() {
            val values = FloatArray(9)
            imageMatrix.getValues(values)
            return hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y])
        }

    var s0 = 0f
    var t0 = 0f
    var j0: Runnable? = null

    init {
        scaleType = ScaleType.MATRIX
    }

    fun h(deltaScale: Float, px: Float, py: Float) {
        val target = currentScale * deltaScale
        if (deltaScale > 1 && target > maxScale || deltaScale < 1 && target < 1f) return
        imageMatrix = Matrix(imageMatrix).apply { postScale(deltaScale, deltaScale, px, py) }
    }

    fun d(dx: Float, dy: Float) {
        imageMatrix = Matrix(imageMatrix).apply { postTranslate(dx, dy) }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            s0 = (event.getX(0) + event.getX(1)) / 2
            t0 = (event.getY(0) + event.getY(1)) / 2
        }
        return super.dispatchTouchEvent(event)
    }
}
