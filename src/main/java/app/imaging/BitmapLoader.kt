/*
 * Loads an image from a Uri through Glide as a Bitmap, optionally applying a y_2 transform built
 * from the decode size. It then passes the result with the orientation to z1_2.A and returns it in
 * ARGB_8888 config. The whole chain runs synchronously on the calling thread.
 */
package app.imaging

import C7.y_2
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.google.android.gms.internal.measurement.z1_2

class BitmapLoader(fragment: Fragment?) {

    /**
     * A null fragment makes the let yield null, so !! throws NullPointerException at construction.
     */
    val requestManager: RequestManager = fragment?.let { Glide.with(it) }!!

    fun loadBitmap(
        uri: Uri,
        orientation: Int,
        decodeSize: Int
    ): Bitmap {
        // submit().get() blocks the calling thread until Glide finishes the load, and rethrows if
        // the load fails.
        return requestManager.asBitmap()
            .also {
                // A decodeSize of zero or less adds no y_2 transform.
                if (decodeSize > 0) {
                    it.transform(y_2(decodeSize))
                }
            }
            .format(DecodeFormat.PREFER_ARGB_8888)
            .load(uri)
            .submit()
            .get()
            .let { z1_2.A(orientation, it) }
            .let { bitmap ->
                if (bitmap.config == Bitmap.Config.ARGB_8888) {
                    bitmap
                } else {
                    // copy makes a new ARGB_8888 bitmap when the result has another config; !!
                    // throws if copy returns null.
                    bitmap.copy(Bitmap.Config.ARGB_8888, false)!!
                }
            }
    }

}
