package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log
import camera.CameraEventSink
import app.utils.LogConfig
import app.util4.SdkLog

/**
 * Runs one still capture with the prepared builder once the photo-only session is ready.
 */
internal class PhotoSessionCallback(
    private val camera: Camera2,
    private val captureBuilder: CaptureRequest.Builder
) : CameraCaptureSession.StateCallback() {

    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
        if (camera.cameraDevice == null) {
            return  // The camera is already closed
        }
        // The result goes to imageCallback on backgroundHandler. A CameraAccessException is only
        // logged and, unlike onConfigureFailed, posts no failure message.
        try {
            cameraCaptureSession.capture(
                captureBuilder.build(), camera.imageCallback,
                camera.backgroundHandler
            )
        } catch (err: CameraAccessException) {
            val message = "Cannot access to camera while capturing!"
            Log.e("CameraFenriro", message, err)
            if (LogConfig.instance != null) {
                SdkLog.log("CameraFenriro", message)
            }
        }
    }

    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
        val message = "Failed to configure camera to take photo with cameraCaptureSession = $cameraCaptureSession"
        Log.w("CameraFenriro", message, null)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraFenriro", message)
        }
        camera.eventSink.let {
            it.sendMessage(
                it.obtainMessage(
                    1,
                    "Cannot create session to take photo"
                )
            )
        }
    }
}
