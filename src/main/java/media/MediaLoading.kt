package media

import android.net.Uri
import android.widget.ImageView
import app.effects.media.ImageLoader

/**
 * Shows the picture (or a video's still) at [mediaUri] in [into], sized to the view once it is laid
 * out, and then tells whether that worked: [successListener] after the load, [failureListener] when
 * it throws. [initListener] runs first.
 */
fun ImageLoader.loadMedia(
    into: ImageView,
    mediaUri: Uri,
    initListener: (() -> Unit)?,
    successListener: () -> Unit,
    failureListener: () -> Unit,
) {
    initListener?.invoke()
    val width = into.width.takeIf { it > 0 } ?: into.resources.displayMetrics.widthPixels
    val height = into.height.takeIf { it > 0 } ?: width
    runCatching { loadImage(into, mediaUri, false, width, height) }
        .onSuccess { successListener() }
        .onFailure { failureListener() }
}
