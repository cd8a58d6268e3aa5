// Stand-in for a shortened Glide bitmap transformation: scales a decoded bitmap up, keeping its
// aspect ratio, until its shorter side is at least [minSize] pixels; larger bitmaps pass unchanged.
package C7

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class y_2(private val minSize: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val shorter = minOf(toTransform.width, toTransform.height)
        if (shorter <= 0 || shorter >= minSize) return toTransform
        val scale = minSize.toFloat() / shorter
        return Bitmap.createScaledBitmap(
            toTransform, Math.round(toTransform.width * scale), Math.round(toTransform.height * scale), true
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("C7.y_2:$minSize".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is y_2 && other.minSize == minSize

    override fun hashCode(): Int = minSize
}
