package com.fenriro.android.sdk.camera

import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size
import kotlin.math.atan

/** Reads and describes a camera's characteristics for the camera's session report. */
object CameraUtils {

    fun streamConfigMap(manager: CameraManager, id: String): StreamConfigurationMap =
        requireNotNull(manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP))

    fun formatName(format: Int): String = when (format) {
        ImageFormat.JPEG -> "JPEG"
        ImageFormat.YUV_420_888 -> "YUV_420_888"
        ImageFormat.NV21 -> "NV21"
        ImageFormat.YV12 -> "YV12"
        ImageFormat.PRIVATE -> "PRIVATE"
        ImageFormat.RAW_SENSOR -> "RAW_SENSOR"
        PixelFormat.RGBA_8888 -> "RGBA_8888"
        else -> "FORMAT_$format"
    }

    fun previewFormatName(format: Int): String = formatName(format)

    fun formatsToString(formats: IntArray?): String = formats?.joinToString(", ", "[", "]") { formatName(it) } ?: "[]"

    fun sizesToString(sizes: Array<Size>?): String = sizes?.joinToString(", ", "[", "]") ?: "[]"

    /**
     * The horizontal and vertical fields of view in degrees for each focal length, e.g.
     * "[65.5x51.3]"; empty when the sensor size or focal lengths are unknown.
     */
    fun fovsOf(manager: CameraManager, id: String): String {
        val characteristics = manager.getCameraCharacteristics(id)
        val sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE) ?: return ""
        val focals = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS) ?: return ""
        return focals.joinToString(", ", "[", "]") { focal ->
            val h = Math.toDegrees(2.0 * atan(sensor.width / (2.0 * focal)))
            val v = Math.toDegrees(2.0 * atan(sensor.height / (2.0 * focal)))
            String.format("%.1fx%.1f", h, v)
        }
    }
}
