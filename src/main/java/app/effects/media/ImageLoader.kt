package app.effects.media

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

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

    /** Shows the picture (a GIF plays) at [uri] in [view] and tells [onResourceReady] the loaded drawable, or the failure. */
    fun loadImage(view: ImageView, uri: Uri, onResourceReady: L7.f_2<Any>) {
        Glide.with(view).load(uri).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onResourceReady.i(e)
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                onResourceReady.e(resource)
                return false
            }
        }).into(view)
    }
}
