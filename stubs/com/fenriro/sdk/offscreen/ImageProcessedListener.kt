// Stand-in for the offscreen effect player's Java API (not served): what hears each processed frame,
// its pixels in [buffer] (packed YUV planes or RGBA rows, as [format] tells), at [timestamp].
package com.fenriro.sdk.offscreen

import java.nio.ByteBuffer

fun interface ImageProcessedListener {
    fun onImageProcessed(buffer: ByteBuffer, width: Int, height: Int, format: Enum<*>, timestamp: Long, orientation: ImageOrientation)
}
