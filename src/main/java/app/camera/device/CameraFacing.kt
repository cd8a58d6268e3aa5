package app.camera.device

import android.hardware.camera2.CameraCharacteristics

/**
 * Which camera records: the back or the front lens, NONE before one is chosen. lensFacing is the
 * CameraCharacteristics.LENS_FACING value that Camera2 looks for among the device's cameras.
 */
enum class CameraFacing(val lensFacing: Int) {
    BACK(CameraCharacteristics.LENS_FACING_BACK),
    FRONT(CameraCharacteristics.LENS_FACING_FRONT),
    NONE(-1),
}
