/*
 * Loads images through Glide, using a RequestManager tied to the narrowest owner the caller passes
 * in. loadBitmap runs a blocking full-size request, passes the result through z1_2.A, and returns
 * a bitmap the caller owns. loadImage loads asynchronously into an ImageView at a requested size.
 */
package app.editor5

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.media3.BitmapCache
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.internal.measurement.z1_2
import app.effects.media.ImageLoader

internal class GlideImageLoader(context: Context? = null, view: View? = null, fragment: Fragment? = null,
    private val bitmapCache: BitmapCache
) : ImageLoader {

    /**
     * The owner is chosen by precedence: fragment, then view, then activity, then plain context.
     * The two activity branches pick different Glide.with overloads. With every argument null,
     * context!! throws NullPointerException.
     */
    private val requestManager: RequestManager = run {
        if (fragment != null) {
            Glide.with(fragment)
        } else if (view != null) {
            Glide.with(view)
        } else if (context is FragmentActivity) {
            Glide.with(context)
        } else if (context is Activity) {
            Glide.with(context)
        } else {
            Glide.with(context!!)
        }
    }

    /**
     * Blocks the calling thread on future.get() until Glide finishes, and load failures come out
     * as exceptions from get.
     */
    override fun loadBitmap(isVideo: Boolean, uri: Uri): Bitmap {
        val opt = RequestOptions()
        // Video frames skip both the disk cache and the memory cache.
        if (isVideo) {
            opt.diskCacheStrategy(DiskCacheStrategy.NONE)
            opt.skipMemoryCache(true)
        }
        val bm = requestManager.asBitmap().load(uri)

        val future = bm.apply(opt).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        val bitmap = future.get()
        val result = z1_2.A(4096, bitmap)
        // The loaded bitmap returns to Glide once the request is cleared, so the caller keeps its own copy.
        val owned = if (result === bitmap) bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) else result
        // The request is cleared only after the copy above, so the bitmap is still valid while it
        // is copied.
        requestManager.clear(future)
        return owned
    }

    override fun loadImage(imageView: ImageView, data: Uri, isVideo: Boolean, width: Int, height: Int) {
        // Keying the signature on isVideo keeps the cache entries for video and non-video loads of
        // the same Uri separate. override(width, height) fixes the decoded size.
        val options = RequestOptions().signature(ObjectKey(isVideo))
        requestManager.load(data).apply(options.override(width, height)).into(imageView)
    }
}
