package app.camera.ui

import android.graphics.PointF
import cameraui.CameraGestureCallback

/** The video editor's dispatcher's name (DispatchingLambda kind 14) for the gestures' callback. */
typealias CameraGestureHandler = OverlayCallbacks

/**
 * The camera screen's answers to the preview's gestures: a pinch zooms the camera (the zoom, 0 to 1,
 * kept where the screen keeps it, d_2.a), a tap asks for focus at its point, and a reset drops it.
 */
class OverlayCallbacks(override val fragment: CameraFragment) : CameraGestureCallback, app.camera.ui2.CameraActionCallback {
    override fun onScale(scaleFactor: Float) {
        val zoom = (com.bumptech.glide.d_2.a + (scaleFactor - 1.0f)).coerceIn(0.0f, 1.0f)
        com.bumptech.glide.d_2.a = zoom
        fragment.viewModel.sdkManagerProvider.get().setZoom(zoom)
        fragment.viewModel.zoomLevel.value = zoom
    }

    override fun onFocus(point: PointF) {
        fragment.viewModel.focusEvent.value = point
    }

    override fun onFocusReset() {
        fragment.viewModel.focusEvent.value = Unit
    }
}
