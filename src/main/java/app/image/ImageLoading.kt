package app.image

import android.net.Uri
import android.widget.ImageView
import app.effects.media.ImageLoader

private const val DEFAULT_SIZE = 256

/**
 * Shows [placeHolder] in [imageView], then the picture at [imageUriOrPath] (a Uri or a file path)
 * through [imageLoader], decoded at [width] x [height] (else the view's size). Without a picture,
 * [errorHolder] is shown when given.
 */
fun loadImage(
    imageLoader: ImageLoader,
    imageView: ImageView,
    imageUriOrPath: Any?,
    placeHolder: Int? = null,
    errorHolder: Int? = null,
    width: Int? = null,
    height: Int? = null,
) {
    placeHolder?.let { imageView.setImageResource(it) }
    val uri = when (imageUriOrPath) {
        is Uri -> imageUriOrPath
        is String -> if (imageUriOrPath.isEmpty()) null else Uri.parse(imageUriOrPath)
        else -> null
    }
    if (uri == null) {
        errorHolder?.let { imageView.setImageResource(it) }
        return
    }
    val w = width?.takeIf { it > 0 } ?: imageView.width.takeIf { it > 0 } ?: DEFAULT_SIZE
    val h = height?.takeIf { it > 0 } ?: imageView.height.takeIf { it > 0 } ?: w
    imageLoader.loadImage(imageView, uri, false, w, h)
}
