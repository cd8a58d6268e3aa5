package app.utils

import android.net.Uri
import android.widget.ImageView
import app.effects.media.ImageLoader
import com.bumptech.glide.request.target.Target

/**
 * Shows the picture at [uri] in [imageView] at its original size.
 */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri) {
    loadImage(imageView, uri, false, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
}

/** Shows [placeHolder] in [imageView], then the picture at [uri] at the view's size. */
fun ImageLoader.loadImage(imageView: ImageView, uri: Uri, placeHolder: Int) = app.image.loadImage(this, imageView, uri, placeHolder)
