package app.imageloader

import android.net.Uri
import android.widget.ImageView
import app.effects.media.ImageLoader

/** Loading helpers over [ImageLoader] that show a placeholder until the picture is in. */
object ImageLoaderExt {

    /**
     * Shows [placeholderRes] in [imageView], then the picture at [uri] decoded at [width] x [height]
     * (its own size for 0). [listener] and [flags] are not read.
     */
    @JvmStatic
    fun load(imageLoader: ImageLoader, imageView: ImageView, uri: Uri, placeholderRes: Int, listener: Any?, width: Int, height: Int, flags: Int) {
        imageView.setImageResource(placeholderRes)
        imageLoader.loadImage(imageView, uri, false, width, height)
    }

    /** Shows [placeholderRes] in [imageView], then the thumbnail picture at [uri]; [listener], [transform] and [flags] are not read. */
    @JvmStatic
    fun loadThumbnail(imageLoader: ImageLoader, imageView: ImageView, uri: Uri, placeholderRes: Int, listener: Any?, transform: Any?, flags: Int) {
        imageView.setImageResource(placeholderRes)
        imageLoader.loadImage(imageView, uri, false, 0, 0)
    }
}
