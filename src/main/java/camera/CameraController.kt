package camera

/**
 * A camera device driven on its own thread by the camera messages (open, close, zoom, flash,
 * metering, photo); Camera2 is the one on android.hardware.camera2.
 */
interface CameraController
