package imageloading

import android.net.Uri
import android.widget.ImageView
import app.effects.media.ImageLoader

/**
 * Shows [placeholderRes] in [imageView], then the artwork picture at [url] decoded at [sizePx]
 * square. [listener], [timeoutMs] and [flags] are not read.
 */
fun ImageLoader.loadArtwork(imageView: ImageView, url: String, listener: Any?, placeholderRes: Int, sizePx: Int, timeoutMs: Int, flags: Int) {
    imageView.setImageResource(placeholderRes)
    loadImage(imageView, Uri.parse(url), false, sizePx, sizePx)
}

/** Shows [placeholderRes] in [imageView], then the picture at [uri] decoded at [sizePx] square; [flags] is not read. */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri, placeholderRes: Int, sizePx: Int, flags: Int) {
    imageView.setImageResource(placeholderRes)
    loadImage(imageView, uri, false, sizePx, sizePx)
}
