/*
 * An LruCache that measures entry sizes in KiB, so maxSize is in KiB as well. When whatIsIt is 0,
 * entries are ByteBuffers keyed by CacheKey and measured by capacity. Any other value means
 * Bitmaps keyed by Uri and measured by byteCount.
 */
package com.fenriro.sdk.ve.media

import android.graphics.Bitmap
import android.net.Uri
import android.util.LruCache
import java.nio.ByteBuffer

class SampleSizeCache<X : Any, Y : Any>(maxSize: Int, val whatIsIt: Int) : LruCache<X, Y>(maxSize) {
    /**
     * shr 10 divides by 1024 and rounds down, so a 1500-byte buffer counts as 1 and anything under
     * 1024 bytes counts as 0. A key or value of the wrong type throws ClassCastException.
     */
    override fun sizeOf(key: X, value: Y): Int {
        when (whatIsIt) {
            0 -> {
                key as CacheKey
                return ((value as ByteBuffer).capacity() shr 10)
            }
            else -> {
                key as Uri
                return ((value as Bitmap).byteCount shr 10)
            }
        }
    }
}
