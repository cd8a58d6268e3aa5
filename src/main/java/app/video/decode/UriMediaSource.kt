/*
 * Wraps a media Uri and reports its first and last sample timestamps and the span between them.
 * Non-local sources are always read through a lazily created metadata reader. Local sources are
 * cached in the shared TimestampCache, so each value is read once per key. close() releases the
 * reader only if it was ever created.
 */
package app.video.decode

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil

import java.io.Closeable

class UriMediaSource(context: Context, val uri: Uri) : Closeable {

    /**
     * Local means a content URL or a path under the app's files directory; a Uri with no path
     * counts as local only if it is a content URL.
     */
    val isLocal: Boolean =
        URLUtil.isContentUrl(uri.toString()) || uri.run { path?.startsWith(context.filesDir.path) ?: false }

    /**
     * NONE means no synchronization, so the reader must be first used from one thread only.
     */
    val lazyMetadata: Lazy<ArEffectClickListener> =
        lazy(LazyThreadSafetyMode.NONE) { ArEffectClickListener(context, uri) }

    /**
     * Checking isInitialized keeps close from creating a reader just to release it.
     */
    override fun close() {
        if (lazyMetadata.isInitialized()) {
            lazyMetadata.value.reader.release()
        }
    }

    /**
     * Remote values are read every time; local ones go through the cache in the extension below.
     */
    fun getFirstTimestamp(): Long {
        if (!isLocal) return lazyMetadata.value.readFirstTimestamp()
        return uri.getFirstTimestamp()
    }

    fun getLastTimestamp(): Long {
        if (!isLocal) return lazyMetadata.value.readLastTimestamp()
        return uri.getLastTimestamp()
    }

    /** The first sample's time, in µs. */
    fun startTimeUs(): Long = getFirstTimestamp()

    /** From the first sample to the last, in ms. */
    fun durationMs(): Long = (getLastTimestamp() - getFirstTimestamp()) / 1000L

    /**
     * On a cache hit the stored Long is returned; on a miss the reader is opened, and the value
     * read is stored and returned.
     */
    private fun Uri.getFirstTimestamp(): Long {
        // First and last keys differ in the boolean and the bound, so the two values for one uri
        // never share an entry.
        val key = CacheKey(uri, false, Long.MAX_VALUE)
        val cache = TimestampCache.cache
        return cache.store.get(key) as Long? ?: lazyMetadata.value.readFirstTimestamp().also { value ->
            cache.store.put(key, value)
        }
    }

    private fun Uri.getLastTimestamp(): Long {
        val key = CacheKey(uri, true, Long.MIN_VALUE)
        val cache = TimestampCache.cache
        return cache.store.get(key) as Long? ?: lazyMetadata.value.readLastTimestamp().also { value ->
            cache.store.put(key, value)
        }
    }
}
