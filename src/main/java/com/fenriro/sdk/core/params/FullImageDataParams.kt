package com.fenriro.sdk.core.params

import android.media.Image
import mask.ImageDataType

/**
 * A camera frame for the effect player: the image's planes with their strides, its format
 * (ImageFormat/PixelFormat), the sensor orientation, whether it is mirrored, and the face
 * orientation in degrees.
 */
class FullImageDataParams(
    val image: Image,
    val cameraOrientation: CameraOrientation,
    val isRequireMirroring: Boolean,
    val faceOrientation: Int,
) {
    val type: ImageDataType = ImageDataType.YUV
    val width: Int = image.width
    val height: Int = image.height
    val pixelFormat: Int = image.format

    private val planes = image.planes

    val plane0: Any? get() = planes.getOrNull(0)?.buffer
    val plane1: Any? get() = planes.getOrNull(1)?.buffer
    val plane2: Any? get() = planes.getOrNull(2)?.buffer
    val rowStride0: Int get() = planes.getOrNull(0)?.rowStride ?: 0
    val rowStride1: Int get() = planes.getOrNull(1)?.rowStride ?: 0
    val rowStride2: Int get() = planes.getOrNull(2)?.rowStride ?: 0
    val pixelStride0: Int get() = planes.getOrNull(0)?.pixelStride ?: 0
    val pixelStride1: Int get() = planes.getOrNull(1)?.pixelStride ?: 0
    val pixelStride2: Int get() = planes.getOrNull(2)?.pixelStride ?: 0
}
