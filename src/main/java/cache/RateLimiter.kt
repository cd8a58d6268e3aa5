package cache

import android.os.SystemClock
import audio.track.DurationTrackData

/**
 * The tracks generated for each key, kept for [ttlMs] after they are stored: within that time the
 * same key is answered from here instead of asking the service again.
 */
class RateLimiter<K>(val ttlMs: Long) {
    val cache = HashMap<K, List<DurationTrackData>>()

    /** When the entry of each key expires, in [SystemClock.elapsedRealtime] time. */
    val expirationTimes = HashMap<K, Long>()

    /** The tracks stored under [key], or null when there are none or they have expired. */
    @Synchronized
    fun get(key: K): List<DurationTrackData>? {
        val expiresAt = expirationTimes[key] ?: return null
        if (SystemClock.elapsedRealtime() >= expiresAt) {
            cache.remove(key)
            expirationTimes.remove(key)
            return null
        }
        return cache[key]
    }
}
