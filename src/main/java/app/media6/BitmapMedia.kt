/*
 * Pairs a Bitmap with a display duration in milliseconds as a Media value, so that equality,
 * hashing and the text form all depend on exactly these two fields.
 */
package app.media6

import android.graphics.Bitmap

class BitmapMedia(val source: Bitmap, val durationMs: Long) : Media() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapMedia) return false
        if (source != other.source) return false
        if (durationMs != other.durationMs) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the two field hashes as 31 times the bitmap hash plus the duration hash.
        var result = source.hashCode()
        result = 31 * result + durationMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "Picture(source=$source, durationMs=$durationMs)"
    }
}
