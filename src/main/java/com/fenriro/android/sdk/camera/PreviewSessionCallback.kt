package com.fenriro.android.sdk.camera

import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCaptureSession
import android.util.Log
import camera.CameraEventSink
import app.utils.LogConfig
import app.util4.SdkLog

internal class PreviewSessionCallback(
    private val camera: Camera2
) : CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) {
        // The device may have closed while the session was configuring. The session is then not
        // stored.
        camera.cameraDevice ?: return

        camera.captureSession = session
        // No request is submitted when the builder comes back null.
        camera.createCaptureRequestBuilder(null)?.let {
            camera.submitRequest(true, it, camera.captureCallback)
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        val message = "Cannot configure preview session = $session"
        Log.w("CameraFenriro", message, null)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraFenriro", message)
        }

        // Retry once with the YUV_420_888 preview format before reporting the failure
        if (Camera2.previewFormat == PixelFormat.RGBA_8888) {
            Camera2.previewFormat = ImageFormat.YUV_420_888

            // After the switch, previewFormat is no longer RGBA_8888. A second failure therefore
            // takes the else branch, so there is at most one retry.
            camera.resetPreviewFormat()
            Camera2.createPreviewSession(camera)
        } else {
            camera.eventSink.let {
                it.sendMessage(
                    it.obtainMessage(
                        1,
                        "Cannot configure session for preview."
                    )
                )
            }
        }
    }
}
