package cameraui

import android.graphics.PointF

/** Told of the gestures on the camera preview: a pinch's scale step, a tap to focus at a point, a double tap that resets the focus. */
interface CameraGestureCallback {
    fun onScale(scaleFactor: Float)
    fun onFocus(point: PointF)
    fun onFocusReset()
}
