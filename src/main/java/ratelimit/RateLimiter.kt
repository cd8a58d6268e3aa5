package ratelimit

/**
 * The entries that an [app.cache.EntryCache] keeps in step with itself: a key that the cache
 * evicts is dropped from [entries] too.
 */
class RateLimiter {
    @JvmField
    val entries = HashMap<Any?, Any?>()
}
