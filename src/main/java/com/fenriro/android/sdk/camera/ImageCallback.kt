package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest

/**
 * Follows the still capture of a photo: a failure is reported to the event sink (message 1) and the
 * preview session is made again; a taken photo goes on through PhotoImageListener.
 */
class ImageCallback(private val camera: Camera2) : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
        val sink = camera.eventSink
        sink.sendMessage(sink.obtainMessage(1, "Cannot take photo"))
        Camera2.createPreviewSession(camera)
    }
}
