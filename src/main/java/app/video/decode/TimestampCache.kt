package app.video.decode

import android.util.LruCache

/**
 * First and last sample times of local media, kept for the whole process.
 */
class TimestampCache {
    val store: LruCache<CacheKey, Long> = LruCache(256)

    companion object {
        val cache = TimestampCache()
    }
}
