/*
 * Wraps the preview image URI of an export. JvmField exposes it as a plain Java field, and
 * equality and hash follow the URI alone.
 */
package export

import android.net.Uri

/**
 * Preview data of an export.
 */
class ExportedPreview(@JvmField val imageUri: Uri) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportedPreview) return false

        if (imageUri != other.imageUri) return false

        return true
    }

    override fun hashCode(): Int {
        return imageUri.hashCode()
    }

    override fun toString(): String {
        return "ExportedPreview(imageUri=$imageUri)"
    }
}
