package cameracontrol

/** A tap on the camera preview to focus and meter at: ([x], [y]) in a preview of [width] x [height] pixels. */
data class FocusPoint(val x: Float, val y: Float, val width: Int, val height: Int)
