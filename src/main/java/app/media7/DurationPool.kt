package app.media7

import android.util.LruCache

/**
 * Durations in microseconds read from content URIs, shared by every MediaDurationReader.
 */
internal object pool {
    val durationCache: LruCache<CacheKey, Long> = LruCache(256)
}
