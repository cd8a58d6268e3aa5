package camera

import android.util.Size
import app.hardware.DevicePerformanceClass
import imaging.ImageWrapper

/**
 * What the camera found out about the device and its session, reported as text (message 10):
 * the cameras present, the one opened, the preview format and sizes.
 */
class CameraSessionInfo {
    var hasFrontCamera = false
    var hasBackCamera = false
    var cameraIds: Array<String> = emptyArray()
    var previewFormatName = ""
    var cameraDetails = ""
    var cameraId: String? = null
    var displaySize: Size? = null
    var previewSize: Size? = null
    var performanceClass: DevicePerformanceClass? = null
    var imageWrapper: ImageWrapper? = null

    override fun toString(): String =
        "CameraSessionInfo(front = $hasFrontCamera, back = $hasBackCamera, ids = ${cameraIds.contentToString()}, " +
            "cameraId = $cameraId, previewFormat = $previewFormatName, previewSize = $previewSize, " +
            "displaySize = $displaySize, performanceClass = $performanceClass, firstImage = $imageWrapper)" +
            cameraDetails
}
