// Stand-in for the video-thumbnail Flutter plugin's request (Flutter plugin code, not served): the
// size, image format and quality of a thumbnail and the time of its frame.
package thumbnails

import android.graphics.Bitmap

data class FrameParams(
    val width: Int,
    val height: Int,
    val format: Bitmap.CompressFormat,
    val quality: Int,
    val frame: Long
)
