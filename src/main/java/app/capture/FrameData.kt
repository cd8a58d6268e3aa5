package app.capture

import java.nio.ByteBuffer
import video.pixelformat.PixelFormatSpec

/**
 * A frame read back from the renderer (FrameOutput): its pixels in [buffer], and for each plane its
 * offset in the buffer, row stride and bytes per pixel, width and height. An RGBA frame has one
 * plane; an I420 frame has the full-size Y plane and two half-size (rounded up) chroma planes.
 */
class FrameData(
    @JvmField
    val buffer: ByteBuffer,
    val offsets: IntArray,
    val strides: IntArray,
    val pixelBytes: IntArray,
    width: Int,
    height: Int,
    val format: PixelFormatSpec,
) {
    val widths: IntArray = IntArray(offsets.size) { if (it == 0) width else (width + 1) / 2 }
    val heights: IntArray = IntArray(offsets.size) { if (it == 0) height else (height + 1) / 2 }
}
