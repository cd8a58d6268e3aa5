/*
 * Pairs a Uri with a display duration in milliseconds as a Media value; two instances are equal
 * only when both the Uri and the duration match, and hashCode uses those same two fields.
 */
package app.media6

import android.net.Uri

class UriMedia(val source: Uri, val durationMs: Long) : Media() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UriMedia) return false
        if (source != other.source) return false
        if (durationMs != other.durationMs) return false
        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + durationMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "File(source=$source, durationMs=$durationMs)"
    }
}
