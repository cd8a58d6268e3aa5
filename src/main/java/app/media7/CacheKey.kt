/*
 * Identifies a cached media duration by URI and by whether the video or audio track was measured,
 * with matching equals and hashCode.
 */
package app.media7

import android.net.Uri

class CacheKey(val isForVideo: Boolean, val uri: Uri) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheKey

        return uri == other.uri
            && isForVideo == other.isForVideo
    }

    override fun hashCode(): Int = uri.hashCode() * 31 + isForVideo.hashCode()

    override fun toString(): String = "CacheKey(uri=$uri, isForVideo=$isForVideo)"
}
