package app.hardware

import android.util.LruCache
import app.media7.CacheKey

/**
 * Caches shared by the whole process: the durations in microseconds read from content URIs, at
 * most [maxSize] of them.
 */
class BufferPool(maxSize: Int) {
    val durationCache: LruCache<CacheKey, Long> = LruCache(maxSize)
}
