package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.util.Log

/** Watches the preview's requests; a failed capture is only logged, the next frame retries it. */
class CaptureCallback(private val camera: Camera2) : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
        Log.w("CameraFenriro", "Capture failed, reason = ${failure.reason}, facing = ${camera.facing}")
    }
}
