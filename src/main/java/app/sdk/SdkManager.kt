package app.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import app.camera.device.CameraFacing
import app.hardware.DevicePerformanceClass
import app.hardware.EffectActivationCallback
import app.hardware.FrameProcessor
import app.hardware.VideoResolution
import app.camera.pip.PipSourceItem
import app.pip.PipController
import camera.CameraEventSink
import camera.PipLayout
import cameracontrol.CameraController2
import cameracontrol.OpenRequest
import com.fenriro.android.sdk.camera.CameraThreadHandler
import com.fenriro.android.sdk.camera.RenderHandler
import com.fenriro.android.sdk.camera.RenderThread
import com.fenriro.sdk.core.effects.FrameBundleEffectRenderer

/**
 * The camera of the camera screen: while its surface exists it runs the camera thread (Camera2)
 * and the render thread that draws the frames onto the surface and records them. The view models
 * drive it by its members; the short ones are the names the camera SDK gave them: [g] the effect
 * player, [c] the colour filter (LUT) path and c() the render thread's handler, [e] the mask, [f]
 * the mask's listener and f() the facing, [d] the filter's intensity and d() the torch, a() the
 * effect's intensity in percent, [x] the
 * picture-in-picture layout and [pipVideo] the video it shows. [eventListener] gets the camera's and the render thread's events on
 * the main thread (see CameraEventSink and RenderThread).
 */
class SdkManager(val context: Context, val g: FrameProcessor, private val pipController: PipController) {

    var eventListener: ((Message) -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper()) { msg -> eventListener?.invoke(msg); true }
    private val eventSink = CameraEventSink(Looper.getMainLooper()) { eventListener?.invoke(it) }
    private val threadHandler = CameraThreadHandler(this)

    private var renderThread: RenderThread? = null
    private var cameraThread: CameraController2? = null
    private var cameraHandler: Handler? = null
    var renderHandler: Handler? = null
        private set

    var c: String? = null
    var d: Float = 1.0f
    var f: EffectActivationCallback? = null
    var x: PipLayout = PipLayout.DEFAULT
    var pipVideo: PipSourceItem? = null
    var currentEffect: String? = null
    var savedEffect: String? = null
    var e: String?
        get() = currentEffect
        set(value) { currentEffect = value }
    var effectParams: Any? = null
    var currentEffectParams: Any? = null
    var savedEffectParams: Any? = null

    val player: FrameProcessor get() = g
    var surfaceHolder: SurfaceHolder? = null
    var surface: Surface? = null
    var outputSize: Size? = null
    var previewParams: FpsMode = FpsMode.MODE30
    var recordingParams: Any? = null
    var frameListener: Any? = null
    var resolution: VideoResolution = VideoResolution.HD
    var recordedDuration: Long = 0L
    /** The longest the recorded clips may run together (ms), as the camera screen sets it. */
    @set:JvmName("setMaxDurationProperty")
    var maxDuration: Long = 0L
    var isActive = false
    private var facing = CameraFacing.BACK
    private var zoomLevel = 0
    private var flashEnabled = false

    /** The camera device once opened. */
    val cameraDevice get() = cameraThread?.takeIf { it.ready }?.camera?.cameraDevice

    val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) = startThreads(holder.surface)

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            renderHandler?.let { it.sendMessage(it.obtainMessage(2, width, height)) }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder?) = stopThreads()
    }

    fun c(): Handler? = renderHandler

    fun handler(): Handler? = cameraHandler

    fun threadHandler(): Handler? = threadHandler

    fun f(facing: CameraFacing) = setFacing(facing)

    fun d(enabled: Boolean) = setFlashlightEnabled(enabled)

    /** The loaded effect's intensity in percent. */
    fun a(level: Int) = g.setAllValues(level / 100.0f)

    fun setFacing(facing: CameraFacing) {
        if (this.facing == facing) return
        this.facing = facing
        if (isActive) reopen()
    }

    /** [zoom] from 0 (none) to 1 (the camera's most). */
    fun setMaxDuration(durationMs: Long) {
        maxDuration = durationMs
    }

    fun setZoom(zoom: Float) {
        zoomLevel = (zoom.coerceIn(0.0f, 1.0f) * 1000).toInt()
        cameraHandler?.let { it.sendMessage(it.obtainMessage(8, zoomLevel, 0)) }
    }

    fun setFlashlightEnabled(enabled: Boolean) {
        flashEnabled = enabled
        cameraHandler?.let { it.sendMessage(it.obtainMessage(11, if (enabled) 1 else 0, 0)) }
    }

    /** Opens the camera and draws while [isActive], else closes it and stops drawing. */
    fun updateState() {
        val camera = cameraHandler ?: return
        val render = renderHandler ?: return
        if (isActive) {
            render.sendMessage(render.obtainMessage(13))
            camera.sendMessage(camera.obtainMessage(1, OpenRequest(facing, zoomLevel, flashEnabled)))
        } else {
            render.sendMessage(render.obtainMessage(12))
            camera.sendMessage(camera.obtainMessage(6))
        }
    }

    private fun reopen() {
        val camera = cameraHandler ?: return
        camera.sendMessage(camera.obtainMessage(2))
        camera.sendMessage(camera.obtainMessage(1, OpenRequest(facing, zoomLevel, flashEnabled)))
    }

    private fun renderSize(): Size {
        val side = resolution.value
        return outputSize ?: Size(side, side * 16 / 9)
    }

    private fun startThreads(surface: Surface) {
        stopThreads()
        this.surface = surface
        val size = renderSize()
        val frameSource = FrameBundleEffectRenderer(size)
        val render = RenderThread(surface, size, frameSource, mainHandler)
        render.pipSource = pipController.createSource()
        val handler = requireNotNull(render.getHandler())
        renderThread = render
        renderHandler = handler
        handler.sendMessage(handler.obtainMessage(1))
        handler.sendMessage(handler.obtainMessage(15, c))
        handler.sendMessage(handler.obtainMessage(24, d))
        currentEffect?.let { handler.sendMessage(handler.obtainMessage(19, it)) }
        handler.sendMessage(handler.obtainMessage(23, x))
        pipVideo?.let { handler.sendMessage(handler.obtainMessage(21, it)) }
        val performanceClass = when (resolution) {
            VideoResolution.SD -> DevicePerformanceClass.PERF_C1_LOWEST
            VideoResolution.HD -> DevicePerformanceClass.PERF_C3_MEDIUM
            VideoResolution.FHD -> DevicePerformanceClass.PERF_C5_HIGHEST
        }
        val camera = CameraController2(context, eventSink, handler as RenderHandler, frameSource, size, performanceClass, previewParams)
        cameraThread = camera
        cameraHandler = camera.getHandler()
        updateState()
    }

    private fun stopThreads() {
        cameraThread?.releaseAndWait()
        cameraThread = null
        cameraHandler = null
        renderHandler?.let {
            it.sendMessage(it.obtainMessage(3))
            it.sendMessage(it.obtainMessage(0))
        }
        renderHandler = null
        renderThread = null
    }
}
