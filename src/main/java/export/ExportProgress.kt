/*
 * A running-export result holding a preview image URI, an optional audio URI and a completion
 * percentage, compared by value.
 */
package export

import android.net.Uri

/**
 * A progress of the export process.
 */
class ExportProgress(
    val preview: Uri,
    val audioUri: Uri?,
    val percentage: Int
) : ExportResult() {

    /**
     * Starts a progress at 0 percent with no audio. ResetPreviewAction uses it with Uri.EMPTY to
     * blank the preview.
     */
    constructor(uri: Uri) : this(uri, null, 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportProgress) return false

        if (preview != other.preview) return false
        if (audioUri != other.audioUri) return false
        if (percentage != other.percentage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = preview.hashCode()
        // A null audio URI hashes as 0.
        result = 31 * result + (audioUri?.hashCode() ?: 0)
        result = 31 * result + percentage
        return result
    }

    override fun toString(): String {
        return "Progress(preview=$preview, audioUri=$audioUri, percentage=$percentage)"
    }
}
