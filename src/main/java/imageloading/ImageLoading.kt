package imageloading

import android.net.Uri
import android.widget.ImageView
import app.effects.media.ImageLoader

/**
 * Shows [placeholderRes] in [imageView], then the artwork picture at [uri] decoded at [sizePx]
 * square. [listener], [timeoutMs] and [flags] are not read.
 */
fun ImageLoader.loadArtwork(imageView: ImageView, uri: Uri, listener: Any?, placeholderRes: Int, sizePx: Int, timeoutMs: Int, flags: Int) {
    imageView.setImageResource(placeholderRes)
    loadImage(imageView, uri, false, sizePx, sizePx)
}

/** Shows [placeholderRes] in [imageView], then the picture at [uri] decoded at [sizePx] square; [flags] is not read. */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri, placeholderRes: Int, sizePx: Int, flags: Int) {
    imageView.setImageResource(placeholderRes)
    loadImage(imageView, uri, false, sizePx, sizePx)
}
