package com.fenriro.android.sdk.camera

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import app.hardware.FrameProcessor2
import app.source.PipSource
import egl.EglCore
import geometry.Viewport
import gl.GlSurface
import gl.TextureBuffer
import render.RenderPass
import session.VideoEncoder
import worker.BaseWorkThread
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The camera's render thread: RenderHandler's messages draw each camera frame through the effect
 * renderer ([frameSource]), the colour filter and the picture-in-picture pipeline onto the view's
 * [surface] and, while recording, into the encoder. [mainHandler] is told, on the main thread:
 * 3 a frame drawn (the timestamp's high and low words), 5 a captured frame (Bitmap), 6 the frames
 * of the last second, 11 a finished recording, 12 a start error, 13 a saved snapshot and 14 the
 * recording state (arg1 1 started, 0 stopped).
 */
class RenderThread(
    var surface: Any,
    val renderSize: Size,
    val frameSource: FrameProcessor2,
    val mainHandler: Handler,
) : BaseWorkThread("RenderThread") {

    lateinit var eglCore: EglCore
    lateinit var windowSurface: GlSurface
    lateinit var surfaceTexture: SurfaceTexture
    var textureSurface: GlSurface? = null
    var cameraTextureId = 0
    val viewport = Viewport()
    val pipeline = CameraPipeline(this)
    val lutPass = LutPass()
    val screenRenderer = RenderPass(false)
    var pipSource: PipSource? = null
    var recordingListener: RecordingListener? = null

    @Volatile
    var renderingEnabled = true
    var lastFpsSecond = 0
    var frameCount = 0
    var frameCallbackEnabled = false
    var captureRequested = false
    var createSnapshot = false
    var snapshotRenderer: session.FilterSessionBuilder.SnapshotWriter? = null
    var snapshotTex: TextureBuffer? = null

    /** 1 idle, 2 starting or recording. */
    var recordingState = 1
    var timeScale = 1.0
    var recordingStartNanos = 0L
    /** The running recording's encoder, handed back by message 17 once it started. */
    var encoder: VideoEncoder? = null
        set(value) {
            field = value
            // A stop (9, sent to the front of the queue) that came while the encoder was starting
            // found none: the encoder handed back afterwards is finished at once.
            if (value != null && recordingState == 1) finishRecording()
        }
    private var encoderSurface: GlSurface? = null

    val effectBuffer: TextureBuffer by lazy { TextureBuffer.create(renderSize.width, renderSize.height, true) }
    val lutBuffer: TextureBuffer by lazy { TextureBuffer.create(renderSize.width, renderSize.height, false) }
    val outputBuffer: TextureBuffer by lazy { TextureBuffer.create(renderSize.width, renderSize.height, false) }

    val callbackHandler: Handler get() = mainHandler
    val stateHandler: Handler get() = mainHandler

    private val encoderThread = HandlerThread("CameraEncoder").apply { start() }

    /** Starts a recording's encoder (message 1) off the render thread, then hands it back (17). */
    val encoderHandler: Handler = Handler(encoderThread.looper) { msg ->
        if (msg.what == 1) {
            val videoEncoder = msg.obj as VideoEncoder
            val render = getHandler()
            try {
                videoEncoder.start()
                render?.sendMessage(render.obtainMessage(17, videoEncoder))
            } catch (e: Exception) {
                recordingState = 1
                mainHandler.sendMessage(mainHandler.obtainMessage(12, e))
            }
        }
        true
    }

    override fun createHandler(): Handler = RenderHandler(this)

    override fun onPrepared() {
        eglCore = EglCore(null, 3)
    }

    public override fun quitLooper() {
        Looper.myLooper()?.quit()
    }

    override fun onQuit() {
        encoder?.stop()
        encoderSurface?.release()
        textureSurface?.release()
        if (::surfaceTexture.isInitialized) surfaceTexture.release()
        if (::windowSurface.isInitialized) windowSurface.release()
        encoderThread.quitSafely()
        eglCore.release()
    }

    /** Draws the output into the encoder's surface at the recording's time, scaled by the speed. */
    fun drawToEncoder(encoder: VideoEncoder, timestampNs: Long) {
        val input = encoder.inputSurface ?: return
        val target = encoderSurface ?: GlSurface(eglCore, input, false).also { encoderSurface = it }
        target.makeCurrent()
        GLES20.glViewport(0, 0, renderSize.width, renderSize.height)
        screenRenderer.draw(false, outputBuffer.textureId, screenRenderer.identityMatrix, screenRenderer.identityMatrix)
        target.setPresentationTime(recordingStartNanos + ((timestampNs - recordingStartNanos) * timeScale).toLong())
        target.swapBuffers()
        encoder.frameAvailable()
        windowSurface.makeCurrent()
    }

    /** Stops the recording; its file comes back through RenderHandler.onRecordingFinished. */
    fun finishRecording() {
        encoder?.stop()
        encoderSurface?.release()
        encoderSurface = null
        recordingState = 1
        recordingListener?.onRecordingChanged(false)
        mainHandler.sendMessage(mainHandler.obtainMessage(14, 0, 0))
    }

    /** Draws the output into the snapshot texture and saves it; the texture is freed by message 11. */
    fun takeSnapshot() {
        createSnapshot = false
        val texture = snapshotTex ?: return
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.frameBufferId)
        GLES20.glViewport(0, 0, texture.width, texture.height)
        screenRenderer.draw(false, outputBuffer.textureId, screenRenderer.identityMatrix, screenRenderer.identityMatrix)
        snapshotRenderer?.write(texture)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        val render = getHandler()
        render?.sendMessage(render.obtainMessage(11, texture))
        snapshotTex = null
    }

    /** Reads the output frame back as a Bitmap for the main thread (message 5). */
    fun captureFrame() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputBuffer.frameBufferId)
        val pixels = ByteBuffer.allocateDirect(renderSize.width * renderSize.height * 4).order(ByteOrder.nativeOrder())
        GLES20.glReadPixels(0, 0, renderSize.width, renderSize.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        val bitmap = Bitmap.createBitmap(renderSize.width, renderSize.height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(pixels)
        mainHandler.sendMessage(mainHandler.obtainMessage(5, bitmap))
    }

    fun notifyFrame(timestampNs: Long) {
        mainHandler.sendMessage(mainHandler.obtainMessage(3, (timestampNs shr 32).toInt(), timestampNs.toInt()))
    }
}
