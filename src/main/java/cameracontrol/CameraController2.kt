package cameracontrol

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Size
import app.hardware.DevicePerformanceClass
import app.hardware.FrameProcessor2
import app.sdk.FpsMode
import camera.CameraEventSink
import com.fenriro.android.sdk.camera.Camera2
import com.fenriro.android.sdk.camera.CameraMessageHandler
import com.fenriro.android.sdk.camera.CameraMessageTarget
import session.ImageSink
import java.util.concurrent.TimeUnit
import worker.BaseWorkThread

/**
 * The camera thread: it makes the Camera2 device on its own looper (the device's callbacks run
 * there) and handles the camera messages (CameraMessageHandler) sent to its handler.
 */
class CameraController2(
    private val context: Context,
    private val eventSink: CameraEventSink,
    private val imageSink: ImageSink,
    private val frameProcessor: FrameProcessor2,
    private val size: Size,
    private val performanceClass: DevicePerformanceClass,
    private val fpsMode: FpsMode,
) : BaseWorkThread("CameraThread"), CameraMessageTarget {

    private var device: Camera2? = null

    override val camera: Camera2
        get() = checkNotNull(device) { "The camera thread has not started" }

    override fun createHandler(): Handler = CameraMessageHandler(this)

    override fun onPrepared() {
        device = Camera2(eventSink, imageSink, context, frameProcessor, size, performanceClass, fpsMode)
    }

    override fun release() {
        device?.stopPreviewAndClose()
        Looper.myLooper()?.quitSafely()
    }

    /** Sends the release message and waits (at most 6 s) until the camera is closed. */
    fun releaseAndWait() {
        val handler = getHandler() ?: return
        val request = ReleaseRequest()
        handler.sendMessage(handler.obtainMessage(0, request))
        request.latch.await(Camera2.CLOSE_WAITING_TIMEOUT_NS, TimeUnit.NANOSECONDS)
    }
}
