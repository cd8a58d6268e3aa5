package utils

import android.graphics.Outline
import android.net.Uri
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import app.editor5.ExoAudioPlayer
import app.effects.media.ImageLoader
import app.image.loadImage

/** Stops the player's position ticker; the shown position stays where it was. */
fun stopPositionUpdates(player: ExoAudioPlayer) {
    player.playJob?.cancel()
}

/** Loads a remote cover into [imageView] with rounded corners of [cornerRadius] px. */
fun loadImageFromUrl(imageLoader: ImageLoader, imageView: ImageView, url: Uri, placeHolder: Int, errorHolder: Int, cornerRadius: Int) {
    roundCorners(imageView, cornerRadius)
    loadImage(imageLoader, imageView, url, placeHolder, errorHolder)
}

/** Loads a local cover into [imageView] with rounded corners of [cornerRadius] px. */
fun loadImageFromUri(imageLoader: ImageLoader, imageView: ImageView, uri: Uri, placeHolder: Int, cornerRadius: Int) {
    roundCorners(imageView, cornerRadius)
    loadImage(imageLoader, imageView, uri, placeHolder, placeHolder)
}

private fun roundCorners(view: View, radius: Int) {
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline) {
            outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
        }
    }
    view.clipToOutline = true
}
