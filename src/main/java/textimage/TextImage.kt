package textimage

import java.nio.ByteBuffer

/**
 * Pixels of a rendered text: [height] rows in [buffer], each [stride] bytes apart (0 when the rows
 * are packed), read with [alignment] as the GL unpack row alignment.
 */
class TextImage(
    val buffer: ByteBuffer,
    val width: Int,
    val height: Int,
    val stride: Int,
    val alignment: Int,
)
