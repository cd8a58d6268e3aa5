package app.utils

import android.graphics.Outline
import android.net.Uri
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import app.effects.media.ImageLoader
import com.bumptech.glide.request.target.Target

/**
 * Shows the picture at [uri] in [imageView] at its original size.
 */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri) {
    loadImage(imageView, uri, false, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
}

/** Shows the picture at [uri] in [imageView] at its original size, the view's corners rounded by [cornerRadius] px. */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri, cornerRadius: Number) {
    imageView.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) =
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
    }
    imageView.clipToOutline = true
    loadImage(imageView, uri)
}

/** Shows [placeHolder] in [imageView], then the picture at [uri] at the view's size. */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri, placeHolder: Int) = app.image.loadImage(this, imageView, uri, placeHolder)

/**
 * Shows the picture at [uri] in [imageView], decoded off the main thread, or [errorRes] when it
 * can't be read; then [onSuccess] or [onError] runs on the main thread.
 */
fun ImageLoader.setImageBitmapByUri(imageView: ImageView, uri: Uri, errorRes: Int, onSuccess: () -> Unit, onError: () -> Unit) {
    Thread {
        val bitmap = runCatching { loadBitmap(false, uri) }.getOrNull()
        imageView.post {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                onSuccess()
            } else {
                imageView.setImageResource(errorRes)
                onError()
            }
        }
    }.start()
}
