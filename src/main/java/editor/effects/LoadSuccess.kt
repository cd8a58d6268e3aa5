/*
 * Carries the URI of a loaded item; two instances are equal exactly when their URIs are equal, and
 * hashCode hashes only the URI to agree.
 */
package editor.effects

import android.net.Uri

class LoadSuccess(
    val uri: Uri,
) : ActionClickListener() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadSuccess) return false

        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return "Success(uri=$uri)"
    }
}
