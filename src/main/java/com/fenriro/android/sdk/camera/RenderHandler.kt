/*
 * Runs the render thread's command loop: each message code sent to this handler picks one action
 * on the owning RenderThread. The actions include GL setup when the surface is created, drawing a
 * frame through the effect, LUT and output framebuffers to the screen and encoder, starting and
 * finishing recordings, and changing LUTs, effects and picture-in-picture sources. Work meant for
 * other threads is posted to the main, encoder, callback or state handlers instead of being run
 * here. Frame drawing relies on the window surface and camera texture that the surface-created
 * message builds.
 */
package com.fenriro.android.sdk.camera

import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.GLES20
import android.os.Message
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import com.fenriro.sdk.core.lut.LutUtils
import app.utils.LogConfig
import encoder.AudioRecordOption as MicrophoneSource
import gl.GlSurface
import gl.GlUtils
import gl.TextureBuffer
import geometry.Viewport
import app.util4.SdkLog
import camera.PipLayout
import app.camera.pip.PipSourceItem
import render.LutParams
import session.EncoderStartRequest
import session.FilterSessionBuilder
import session.ImageDataMessage
import session.ImageSink
import session.VideoEncoder
import worker.BaseMessageHandler
import worker.BaseWorkThread
import java.io.File
import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * As an ImageSink it receives the encoder's recording-finished callback and turns it into message
 * 10, so the cleanup runs on this handler's thread next to the GL objects it releases.
 */
class RenderHandler(thread: BaseWorkThread?) : BaseMessageHandler(thread), ImageSink {

    /**
     * Holds the path the current snapshot renderer was built with; case 6 compares against it to
     * decide whether the renderer can be reused.
     */
    private var snapshotPath: String? = null

    override fun onRecordingFinished(file: File?, duration: Long, exception: Throwable?) {
        // Only the file travels with the message; message 10 does its work from the encoder held
        // by the render thread.
        sendMessage(
            this.obtainMessage(
                10, file
            )
        )
    }

    override fun handleMessage(message: Message) {
        // The worker may be absent; in that case the message is logged and dropped without any
        // action.
        val renderThread = worker as RenderThread?
        if (renderThread != null) {
            when (message.what) {
                0 -> renderThread.quitLooper()

                // Surface created: set up the GL context and the camera texture
                1 -> {
                    Log.d("RenderThread", "surfaceCreated")
                    if (LogConfig.logger != null) {
                        SdkLog.log("RenderThread", "surfaceCreated")
                    }
                    val surface = renderThread.surface
                    val renderSize = renderThread.renderSize
                    val prepareMessage = "prepareGl = $surface"
                    Log.d("RenderThread", prepareMessage)
                    if (LogConfig.logger != null) {
                        SdkLog.log("RenderThread", prepareMessage)
                    }
                    // The window surface is made current before any GL call, because the GL state
                    // changes and texture creation below act on whichever context is current on
                    // this thread.
                    val windowSurface = GlSurface(renderThread.eglCore, surface, false)
                    renderThread.windowSurface = windowSurface
                    windowSurface.makeCurrent()
                    GLES20.glDisable(2884)
                    GLES20.glDepthFunc(515)
                    GlUtils.checkGlError("prepareGl")
                    // The frame source gets zero sizes here; real dimensions arrive with message
                    // 2.
                    renderThread.frameSource.surfaceCreated(0, 0)
                    renderThread.cameraTextureId = GlUtils.createExternalTexture()
                    val cameraTexture = SurfaceTexture(renderThread.cameraTextureId)
                    renderThread.surfaceTexture = cameraTexture
                    // Camera buffers are sized to the render size, not to the view, so every pass
                    // works at one fixed resolution.
                    cameraTexture.setDefaultBufferSize(renderSize.width, renderSize.height)
                    // Frame-available callbacks are delivered through this thread's handler, so
                    // they run on the same looper as the draw messages.
                    renderThread.surfaceTexture.setOnFrameAvailableListener(
                        FrameAvailableListener(),
                        renderThread.getHandler()
                    )
                    // This second surface wraps the camera SurfaceTexture itself and shares the
                    // render thread's EGL core with the window surface.
                    val textureSurface = GlSurface(renderThread.eglCore)
                    textureSurface.createWindowSurface(renderThread.surfaceTexture)
                    renderThread.textureSurface = textureSurface
                }

                2 -> {
                    // arg1 and arg2 carry the view size; the frame source is still sized to the
                    // render size, and only the on-screen viewport follows the view.
                    val width = message.arg1
                    val height = message.arg2
                    val frameSource = renderThread.frameSource
                    val renderSize = renderThread.renderSize
                    frameSource.surfaceChanged(renderSize.width, renderSize.height)
                    // Viewport.update stores into renderThread.viewport how the render size is
                    // placed inside the view; the last screen pass of message 4 uses it.
                    Viewport.update(renderThread.viewport, width, height, renderSize.width, renderSize.height)
                }

                3 -> {
                    Log.d("RenderThread", "surfaceDestroyed")
                    if (LogConfig.logger != null) {
                        SdkLog.log("RenderThread", "surfaceDestroyed")
                    }
                    // Surface loss deactivates the pipeline and stops every track source before
                    // the frame source lets go of its surface.
                    val p = renderThread.pipeline
                    p.isActive = false
                    for (t in p.tracks) {
                        t.source.stop()
                    }
                    renderThread.frameSource.surfaceDestroyed()
                }

                // Render one frame; the timestamp is packed into arg1 (high bits) and arg2 (low bits)
                4 -> {
                    val sec = message.arg1.toLong()
                    val nsec = message.arg2.toLong()
                    // The mask keeps a negative low word from sign-extending over the high word.
                    // Example: arg1 = 1, arg2 = -1 gives 0x1FFFFFFFF; without the mask the OR
                    // would give -1.
                    val timestamp = sec shl 32 or (nsec and 0xFFFFFFFFL)
                    Trace.beginSection("RenderThreadIteration")
                    // The early return for disabled rendering still passes through the finally
                    // block, so each beginSection is matched by endSection.
                    try {
                        if (!renderThread.renderingEnabled) {
                            return
                        }
                        // The seconds value wraps into 0..59; it changes once per elapsed second,
                        // which marks the end of a counting window.
                        val second =
                            (SystemClock.elapsedRealtimeNanos() / TimeUnit.SECONDS.toNanos(1L) % 60L).toInt()
                        if (second != renderThread.lastFpsSecond) {
                            // report the number of frames drawn during the previous second
                            val handler = renderThread.mainHandler
                            // The count sent is for the window just ended, and the current frame
                            // is counted after the reset, so it belongs to the new window.
                            handler.sendMessage(handler.obtainMessage(6, renderThread.frameCount, 0))
                            renderThread.lastFpsSecond = second
                            renderThread.frameCount = 0
                        }
                        renderThread.frameCount++
                        renderThread.windowSurface.makeCurrent()
                        // The frame source draws into the effect buffer; it returns -1 when there
                        // is no frame, and then the LUT, output and screen passes are all skipped.
                        GlUtils.bindFramebuffer(renderThread.renderSize, renderThread.effectBuffer)
                        val drawTimestamp = renderThread.frameSource.draw()
                        if (drawTimestamp != -1L) {
                            GlUtils.bindFramebuffer(renderThread.renderSize, renderThread.lutBuffer)
                            // The LUT pass reads the effect buffer's texture and writes into the
                            // LUT buffer.
                            renderThread.lutPass.render(renderThread.effectBuffer.textureId)
                            GlUtils.bindFramebuffer(renderThread.renderSize, renderThread.outputBuffer)
                            // The pipeline draws with the timestamp unpacked from the message,
                            // while the encoder below gets the timestamp returned by the frame
                            // source.
                            renderThread.pipeline.drawFrame(timestamp)
                            val viewport = renderThread.viewport
                            // Framebuffer 0 is the window surface; the output texture is drawn to
                            // it with an identity matrix for both transforms and then swapped to
                            // the screen.
                            GLES20.glBindFramebuffer(36160, 0)
                            GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height)
                            GLES20.glClear(16384)
                            GLES20.glDisable(2929)
                            val screenRenderer = renderThread.screenRenderer
                            val textureId = renderThread.outputBuffer.textureId
                            val matrix = screenRenderer.identityMatrix
                            screenRenderer.draw(false, textureId, matrix, matrix)
                            renderThread.windowSurface.swapBuffers()
                            val encoder = renderThread.encoder
                            if (encoder != null) {
                                // Encoding, snapshot and frame capture all run after the swap, so
                                // each one sees the frame already shown.
                                renderThread.drawToEncoder(encoder, drawTimestamp)
                            }
                            if (renderThread.createSnapshot) {
                                renderThread.takeSnapshot()
                            }
                            if (renderThread.captureRequested) {
                                renderThread.captureFrame()
                                // The capture flag is cleared after a single capture, so message 5
                                // yields one frame per request.
                                renderThread.captureRequested = false
                            }
                            if (renderThread.frameCallbackEnabled) {
                                renderThread.notifyFrame(timestamp)
                            }
                        }
                    } finally {
                        Trace.endSection()
                    }
                }

                5 -> renderThread.captureRequested = true

                6 -> {
                    // A null path is stored and compared like any other value; a null after an
                    // earlier null reuses the existing renderer.
                    val path = message.obj as String?
                    renderThread.createSnapshot = true
                    // The renderer is reused while the path stays the same and built again when
                    // it changes. The 720x1280 texture is created again on every request.
                    if (renderThread.snapshotRenderer == null || path != snapshotPath) {
                        snapshotPath = path
                        renderThread.snapshotRenderer = FilterSessionBuilder(
                            renderThread.eglCore,
                            renderThread.getHandler() as ImageSink,
                            renderThread.mainHandler,
                            path
                        ).build()
                    }
                    renderThread.snapshotTex = TextureBuffer.create(
                        720, 1280, false
                    )
                }

                // Start recording: only when the recorder is idle
                8 -> {
                    // The request is acted on only when recordingState is 1; it moves to 2 at
                    // once, and in any other state the message is ignored.
                    val request = message.obj as EncoderStartRequest
                    val fileName = request.fileName
                    val audioOption = request.audioOption
                    val speed = request.speed
                    if (renderThread.recordingState == 1) {
                        renderThread.recordingState = 2
                        try {
                            val startMessage = "startEncoder, filename = " + fileName + ", recordAudio = " +
                                audioOption + ", speed = " + speed + ", useHevcIfPossible = false"
                            Log.d("RenderThread", startMessage)
                            if (LogConfig.logger != null) {
                                SdkLog.log("RenderThread", startMessage)
                            }
                            // Playback speed becomes a time scale, so speed 2.0 gives 0.5; the
                            // division is in Double, so a speed of 0 gives Infinity rather than an
                            // exception.
                            renderThread.timeScale = 1.0 / speed
                            renderThread.recordingStartNanos = System.nanoTime()
                            // Microphone input is added only when the audio option asks for it;
                            // the pipeline's own audio sources are passed to the encoder
                            // separately.
                            val audioInputs = ArrayList<MicrophoneSource>()
                            if (audioOption.recordAudio) {
                                val microphoneOption = audioOption.recordAudio
                                audioInputs.add(MicrophoneSource(microphoneOption))
                            }
                            val renderHandler = renderThread.getHandler() as RenderHandler
                            val mainHandler = renderThread.mainHandler
                            val renderSize = renderThread.renderSize
                            val audioSources = renderThread.pipeline.getAudioSources()
                            val encoder = VideoEncoder(
                                fileName,
                                speed,
                                renderHandler,
                                mainHandler,
                                renderSize,
                                audioSources,
                                audioInputs
                            )
                            val encoderHandler = renderThread.encoderHandler
                            // The encoder is handed to the encoder thread as message 1 instead of
                            // being started here.
                            encoderHandler.sendMessage(encoderHandler.obtainMessage(1, encoder))
                        } catch (e: Exception) {
                            val callbackHandler = renderThread.callbackHandler
                            // A failure while building the encoder goes to the callback handler;
                            // the state message below is sent after the try/catch, so it follows
                            // either outcome.
                            callbackHandler.sendMessage(callbackHandler.obtainMessage(12, e))
                        }
                        val stateHandler = renderThread.stateHandler
                        stateHandler.sendMessage(stateHandler.obtainMessage(14, 1, 0))
                    }
                }

                9 -> renderThread.finishRecording()

                // Recording finished: drop the encoder and its input surface
                10 -> {
                    val encoder = renderThread.encoder
                    if (encoder != null) {
                        // The encoder's input surface is released and cleared before the encoder
                        // reference is dropped, so no later frame is drawn into a released
                        // surface.
                        val inputSurface = encoder.inputSurface
                        if (inputSurface != null) {
                            inputSurface.release()
                            encoder.inputSurface = null
                        }
                    }
                    renderThread.encoder = null
                    // Like surface loss, finishing a recording deactivates the pipeline and stops
                    // every track source.
                    val p = renderThread.pipeline
                    p.isActive = false
                    for (t in p.tracks) {
                        t.source.stop()
                    }
                }

                // Texture buffers handed back in the message object are released on this thread,
                // where their GL context is current.
                11 -> (message.obj as TextureBuffer).release()
                // Messages 12 and 13 only toggle the flag that message 4 checks before drawing.
                12 -> renderThread.renderingEnabled = false
                13 -> renderThread.renderingEnabled = true

                14 -> {
                    val params = (message.obj as ImageDataMessage).params
                    System.currentTimeMillis()
                    Objects.requireNonNull(params)
                    throw NullPointerException()
                }

                // Load a LUT from the given file, or clear it when there is none
                15 -> {
                    val lutPath = message.obj as String?
                    val lutPass = renderThread.lutPass
                    // The LUT stays null when no path is given or when BitmapFactory cannot decode
                    // the file, so either case clears the current LUT.
                    var lutParams: LutParams? = null
                    if (lutPass != null) {
                        if (lutPath != null) {
                            val lutBitmap = BitmapFactory.decodeFile(lutPath)
                            lutBitmap?.let {
                                val edgeSize = LutUtils.a(
                                    lutBitmap.width,
                                    lutBitmap.height
                                )
                                val lutTexture =
                                    LutUtils.loadLUTTexture(
                                        LutUtils.b(lutBitmap),
                                        lutBitmap.width,
                                        lutBitmap.height
                                    )
                                // Both values come from the edge size. Example: edge size 32 gives
                                // an intensity of 31/32 = 0.96875 and a scale of 0.5/32 =
                                // 0.015625.
                                val lutIntensity = (edgeSize - 1) / edgeSize.toFloat()
                                val scale = 0.5f / edgeSize
                                lutParams = LutParams(lutTexture, lutIntensity, scale)
                            }
                        }
                        // When there is no LUT pass, nothing is loaded and nothing is cleared.
                        lutPass.lut = lutParams
                    }
                }

                16 -> renderThread.frameCallbackEnabled = message.obj as Boolean

                17 -> {
                    // The encoder reaches the render thread here once the encoder thread sends it
                    // back; from then on message 4 draws each frame into it.
                    renderThread.encoder = message.obj as VideoEncoder?
                    val recordingListener = renderThread.recordingListener
                    if (recordingListener != null) {
                        recordingListener.onRecordingChanged(true)
                    }
                }

                18 -> {
                    message.obj as Boolean
                }

                // Effect loading and clearing are passed straight to the frame source, which owns
                // the effect state.
                19 -> renderThread.frameSource.loadEffect(message.obj as String?, null)
                20 -> renderThread.frameSource.clearEffect()

                21 -> {
                    val item = message.obj as PipSourceItem
                    val pipSource = renderThread.pipSource
                    // The check compares by reference, so only the shared Uri.EMPTY instance is
                    // skipped.
                    if (pipSource != null && item.uri !== Uri.EMPTY) {
                        val inputs = Collections.singletonList(item)
                        val inputMessage = "input = $inputs"
                        Log.d("ExoPlayerPiPSource", inputMessage)
                        if (LogConfig.logger != null) {
                            SdkLog.log("ExoPlayerPiPSource", inputMessage)
                        }
                        // Inputs are prepared at once when a player exists; otherwise they are
                        // kept as pending inputs for the source to use later.
                        if (pipSource.player != null) {
                            pipSource.prepareInputs(inputs)
                        } else {
                            pipSource.pendingInputs = inputs
                        }
                    }
                }

                22 -> {
                    val sec = message.arg1.toLong()
                    val nsec = message.arg2.toLong()
                    // The seek position uses the same high/low packing as the frame timestamp and
                    // is applied to every track in the pipeline.
                    val position = sec shl 32 or (nsec and 0xFFFFFFFFL)
                    for (t in renderThread.pipeline.tracks) {
                        t.source.seekTo(position)
                    }
                }

                23 -> {
                    val pip = message.obj as PipLayout?
                    val p = renderThread.pipeline
                    // The layout is stored and applied in one step; a null layout is passed
                    // through unchanged.
                    p.pipLayout = pip
                    p.applyPipLayout(pip)
                }

                24 -> {
                    val intensity = message.obj as Float
                    // Intensity and volume changes are dropped when the LUT pass or
                    // picture-in-picture source does not exist.
                    val lutPass = renderThread.lutPass
                    if (lutPass != null) {
                        lutPass.intensity = intensity
                    }
                }

                25 -> {
                    val volume = message.obj as Float
                    val pipSource = renderThread.pipSource
                    if (pipSource != null) {
                        pipSource.setVolume(volume)
                    }
                }

                else -> throw RuntimeException("unknown message " + message.what)
            }
        } else {
            Log.e("RenderHandler", "NO render thread!", null)
            if (LogConfig.logger != null) {
                SdkLog.log("RenderHandler", "NO render thread!")
            }
        }
    }
}
