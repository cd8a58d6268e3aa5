/*
 * Wraps a content URI as a TemplateEditorViewModel subtype. Its equality, hash and text form
 * depend only on sourceUri, so instances with equal URIs compare equal.
 */
package app.camera.ui

import android.net.Uri

internal class ContentSource(val sourceUri: Uri) : TemplateEditorViewModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentSource) return false

        if (sourceUri != other.sourceUri) return false

        return true
    }

    override fun hashCode(): Int {
        return sourceUri.hashCode()
    }

    override fun toString(): String {
        return "Content(sourceUri=$sourceUri)"
    }
}
