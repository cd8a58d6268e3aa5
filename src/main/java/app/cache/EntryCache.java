package app.cache;

import ratelimit.RateLimiter;

import android.util.LruCache;

import java.util.HashMap;

/**
 * Capacity 10 counts entries, since sizeOf is not overridden and each entry has size one.
 */
public final class EntryCache extends LruCache {
    public final RateLimiter mapHolder;

    public EntryCache(RateLimiter mapHolder) {
        super(10);
        this.mapHolder = mapHolder;
    }

    // Drops the removed key from the holder's map as well.
    @Override // android.util.LruCache
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        ((HashMap) this.mapHolder.entries).remove(key);
    }
}
