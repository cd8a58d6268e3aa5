package app.media3

import android.graphics.Bitmap
import android.net.Uri
import android.util.LruCache

/**
 * Decoded artwork by the uri it came from, in memory, the least recently used dropped first once
 * the bitmaps take an eighth of the heap.
 */
class BitmapCache {
    val cache: LruCache<Uri, Bitmap> =
        object : LruCache<Uri, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
            override fun sizeOf(key: Uri, value: Bitmap): Int = value.byteCount / 1024
        }
}
