package app.effects.media

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

/**
 * Loads pictures and video frames into views.
 */
interface ImageLoader {
    /**
     * Shows the picture (or the video's frame when [isVideo]) at [data] in [imageView], decoded
     * at [width] x [height].
     */
    fun loadImage(imageView: ImageView, data: Uri, isVideo: Boolean, width: Int, height: Int)

    /** Decodes the picture (or the video's frame when [isVideo]) at [uri] at full size; blocks until it is loaded. */
    fun loadBitmap(isVideo: Boolean, uri: Uri): Bitmap
}
