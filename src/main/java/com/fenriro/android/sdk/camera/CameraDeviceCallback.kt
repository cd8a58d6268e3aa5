package com.fenriro.android.sdk.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.util.Log
import camera.CameraEventSink
import app.utils.LogConfig
import app.util4.SdkLog

/**
 * Receives Camera2 device state changes. Closed, disconnected and error all end in
 * Camera2.closeDevice for the same camera.
 */
class CameraDeviceCallback(
    private val camera: Camera2
) : CameraDevice.StateCallback() {

    override fun onOpened(cameraDevice: CameraDevice) {
        val message = "Camera opened successfully with id = ${cameraDevice.id}"
        Log.d("CameraFenriro", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraFenriro", message)
        }

        // Must be stored before the session is created, because
        // PreviewSessionCallback.onConfigured drops the session when camera.cameraDevice is null.
        camera.cameraDevice = cameraDevice

        camera.eventSink.postFlag(true)

        // A CameraAccessException here is logged, the device is closed, and eventSink gets
        // message 1 with a text reason.
        try {
            val characteristics =
                camera.cameraManager.getCameraCharacteristics(cameraDevice.id)

            // Characteristics are applied before the preview session is built so that the session
            // can use them.
            camera.configureFromCharacteristics(characteristics)

            // Create capture session
            Camera2.createPreviewSession(camera)
        } catch (err: CameraAccessException) {
            val message = "Cannot read camera characteristics"
            Log.w("CameraFenriro", message, err)
            if (LogConfig.instance != null) {
                SdkLog.log("CameraFenriro", message)
            }

            Camera2.closeDevice(camera, cameraDevice)
            camera.eventSink.let {
                it.sendMessage(
                    it.obtainMessage(
                        1,
                        message
                    )
                )
            }
        }
    }

    override fun onClosed(cameraDevice: CameraDevice) {
        val message = "Close camera with id = ${cameraDevice.id}"
        Log.d("CameraFenriro", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraFenriro", message)
        }

        Camera2.closeDevice(camera, cameraDevice)
    }

    override fun onDisconnected(cameraDevice: CameraDevice) {
        val message = "Camera disconnected with id = ${cameraDevice.id}"
        Log.d("CameraFenriro", message)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraFenriro", message)
        }

        Camera2.closeDevice(camera, cameraDevice)
    }

    /**
     * Unknown codes are logged with their raw value. After closing, eventSink gets message 1 with
     * a text reason.
     */
    override fun onError(cameraDevice: CameraDevice, error: Int) {
        val errorMessage = when (error) {
            CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "ERROR_CAMERA_IN_USE"
            CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "CameraDevice.StateCallback.ERROR_CAMERA_DEVICE"
            CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "CameraDevice.StateCallback.ERROR_CAMERA_DISABLED"
            CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "CameraDevice.StateCallback.ERROR_CAMERA_SERVICE"
            CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "ERROR_MAX_CAMERAS_IN_USE"
            else -> "UnknownError[$error]"
        }
        val message = "Cannot open camera, reason = $error, error = $errorMessage"
        Log.e("CameraFenriro", message, null)
        if (LogConfig.instance != null) {
            SdkLog.log("CameraFenriro", message)
        }

        Camera2.closeDevice(camera, cameraDevice)
        camera.eventSink.let {
            it.sendMessage(
                it.obtainMessage(
                    1,
                    "Cannot open camera due to some reason"
                )
            )
        }
    }
}
