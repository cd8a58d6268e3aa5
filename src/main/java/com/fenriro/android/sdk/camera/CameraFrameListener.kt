package com.fenriro.android.sdk.camera

import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.Message
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.util.Size
import camera.CameraEventSink
import camera.CameraSessionInfo
import session.ImageSink
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import app.utils.LogConfig
import app.hardware.FrameProcessor2
import imaging.ImageWrapper
import java.util.concurrent.TimeUnit
import app.util4.SdkLog

internal class CameraFrameListener(
    private val frameSource: CameraSessionInfo,
    private val imageSink: ImageSink,
    private val handler: CameraEventSink,
    private val multiPlane: Boolean,
    private val orientation: CameraOrientation,
    private val mirrored: Boolean,
    private val sensorRotation: Int,
    private val cameraOwner: FrameCallback,
    private val frameProcessor: FrameProcessor2,
    resolution: Size
) : ImageReader.OnImageAvailableListener {

    /**
     * 0 means "not yet computed". If the computed offset is itself 0, it is computed again on the
     * next frame.
     */
    private var timeOffsetNanos: Long = 0
    private var lastSecond = 0
    private var frameCount = 0
    private var firstFrame = true

    override fun onImageAvailable(reader: ImageReader) {
        val now = System.nanoTime()
        val nowMs = SystemClock.elapsedRealtimeNanos()
        Trace.beginSection("CameraThreadIteration")
        val eventSink = handler
        val frameSource = this.frameSource

        try {
            // use closes the image when the block ends, including on the null return and on
            // exceptions.
            reader.acquireLatestImage().use { image ->
                if (image == null) {
                    return@use
                }
                // firstFrame is cleared only after these messages are sent for an acquired image.
                if (firstFrame) {
                    firstFrame = false
                    frameSource.imageWrapper = ImageWrapper(image)
                    val info = frameSource.toString()
                    eventSink.sendMessage(
                        Message().apply {
                            obj = info
                            what = 10
                        }
                    )
                    eventSink.sendMessage(
                        eventSink.obtainMessage(
                            13
                        )
                    )
                }
                val ts = image.timestamp
                // Example: now=5_000_000_000, ts=4_990_000_000, nowMs=4_995_000_000. Then
                // delta=5_000_000, which is under 1 s, so the offset is
                // 10_000_000-5_000_000=5_000_000. A delta that is not positive or is at least 1 s
                // subtracts 0.
                if (timeOffsetNanos == 0L) {
                    val delta = nowMs - ts
                    timeOffsetNanos =
                        now - ts - if (delta > 0 && delta < TimeUnit.SECONDS.toNanos(1)) delta else 0
                }
                val timestamp = ts + timeOffsetNanos
                (imageSink as RenderHandler).let {
                    it.sendMessage(
                        it.obtainMessage(
                            4,
                            (timestamp shr 32).toInt(), timestamp.toInt()
                        )
                    )
                }

                // Raw planes are passed only for multi-plane readers with at least three planes.
                // frameProcessor gets every frame either way.
                if (multiPlane && image.planes.size >= 3) {
                    val yPlane = image.planes[0]
                    val uPlane = image.planes[1]
                    val vPlane = image.planes[2]
                    Camera2.processBuffers(
                        image.width, image.height,
                        yPlane.buffer, uPlane.buffer, vPlane.buffer,
                        yPlane.rowStride, uPlane.rowStride, vPlane.rowStride,
                        yPlane.pixelStride, uPlane.pixelStride, vPlane.pixelStride
                    )
                }
                frameProcessor.pushFrame(
                    FullImageDataParams(
                        image,
                        orientation,
                        mirrored,
                        if (sensorRotation == 2) 90 else 0
                    ),
                    timestamp
                )
            }
        } catch (err: UnsupportedOperationException) {
            // The reader can't deliver frames in RGBA: reopen the camera with YUV_420_888
            val camera = cameraOwner.camera
            // Runs only once. After the switch to YUV, later UnsupportedOperationExceptions are
            // swallowed without a log.
            if (Camera2.previewFormat == PixelFormat.RGBA_8888) {
                Camera2.previewFormat = ImageFormat.YUV_420_888
                camera.resetPreviewFormat()
                camera.closeCamera()
                camera.openCamera(camera.facing)
            }
        } catch (err: Exception) {
            Log.e("CameraFenriro", "Cannot push frame", err)
            if (LogConfig.instance != null) {
                SdkLog.log("CameraFenriro", "Cannot push frame")
            }
        }
        Trace.endSection()

        // count framerate
        val second =
            (SystemClock.elapsedRealtimeNanos() / TimeUnit.SECONDS.toNanos(1) % 60).toInt()
        if (second != lastSecond) {
            val cnt = frameCount
            eventSink.sendMessage(
                eventSink.obtainMessage(
                    7,
                    cnt,
                    0
                )
            )
            lastSecond = second
            frameCount = 0
        }
        ++frameCount
    }
}
