package imaging

import android.media.Image

/**
 * The layout of a camera image (size, format, planes' strides), kept as text after the image
 * itself is closed.
 */
class ImageWrapper(image: Image) {
    val width = image.width
    val height = image.height
    val format = image.format
    val planes: List<String> = image.planes.map { "rowStride = ${it.rowStride}, pixelStride = ${it.pixelStride}" }

    override fun toString(): String = "Image(${width}x$height, format = $format, planes = $planes)"
}
