// A shortened, merged interface (sinks.BitmapSink, not served): takes a bitmap along with the Glide pool
// it may be returned to.
package sinks

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

interface BitmapSink {
    fun consumeBitmap(bitmap: Bitmap, pool: BitmapPool)
}
