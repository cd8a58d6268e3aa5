package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

/**
 * Watches the metering request that follows a tap: once auto-exposure has converged or locked on
 * the new region, the preview goes back to its plain repeating request.
 */
class MeteringCaptureCallback(private val camera: Camera2) : CameraCaptureSession.CaptureCallback() {
    private var done = false

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
        if (!done && (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                aeState == CaptureResult.CONTROL_AE_STATE_LOCKED)) {
            done = true
            camera.createCaptureRequestBuilder(null)?.let { camera.submitRequest(true, it, camera.captureCallback) }
        }
    }
}
