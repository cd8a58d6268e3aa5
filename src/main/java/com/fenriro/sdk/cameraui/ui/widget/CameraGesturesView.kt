package com.fenriro.sdk.cameraui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cameraui.CameraGestureCallback
import app.camera.ui2.DataHolder
import app.camera.ui2.ScaleGestureHolder

/**
 * A View that catches touch events and passes them to a gesture detector and a scale detector
 */
internal class CameraGesturesView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    var cameraGestureCallback: CameraGestureCallback? = null

    /**
     * Detector of gestures, used only while [exposureGestureEnabled] is set
     */
    private val gestureDetector = DataHolder(context)

    /**
     * Detector of scale gestures
     */
    private val scaleDetector = ScaleGestureHolder(context)

    var exposureGestureEnabled: Boolean = true

    /** DispatchFunction0 kind 1's name of [cameraGestureCallback]. */
    val d: CameraGestureCallback? get() = cameraGestureCallback

    init {
        scaleDetector.secondary = { scaleFactor -> cameraGestureCallback?.onScale(scaleFactor) }
        gestureDetector.data = { cameraGestureCallback?.onFocusReset() }
        gestureDetector.extra = { point -> cameraGestureCallback?.onFocus(point) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event gets the default View handling instead of reaching the detectors.
        return if (event == null) {
            super.onTouchEvent(event)
        } else {
            // While exposure gestures are off, tap focus and focus reset are never reported, but
            // pinch scaling still is.
            if (exposureGestureEnabled) {
                gestureDetector.value.onTouchEvent(event)
            }
            scaleDetector.primary.onTouchEvent(event)
            // Every non-null event is consumed, so this view keeps receiving the move and up
            // events of a gesture it started.
            true
        }
    }
}
