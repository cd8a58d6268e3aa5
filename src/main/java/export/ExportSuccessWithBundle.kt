/*
 * A success that is not parcelable, holding the exported videos, the export bundle and a preview.
 * It is compared field by field, with the bundle matched only by identity because Bundle does not
 * override equals.
 */
package export

import android.os.Bundle

class ExportSuccessWithBundle(
    val videoList: List<ExportedVideo>,
    val exportBundle: Bundle,
    val preview: ExportedPreview,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportSuccessWithBundle) return false

        if (videoList != other.videoList) return false
        if (exportBundle != other.exportBundle) return false
        if (preview != other.preview) return false

        return true
    }

    override fun hashCode(): Int {
        var result = videoList.hashCode()
        result = 31 * result + exportBundle.hashCode()
        result = 31 * result + preview.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints under the name Success, the same prefix ExportSuccess uses, so a log line alone
        // does not tell the two apart.
        return "Success(videoList=$videoList, exportBundle=$exportBundle, preview=$preview)"
    }
}
