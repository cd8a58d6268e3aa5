/*
 * A finished export: the exported videos, a preview URI, a metadata URI and an extra bundle. It
 * can be written to a Parcel, and it is compared field by field.
 */
package export

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.parcel2.ParcelCreator

/**
 * Export process completed successfully.
 */
class ExportSuccess(
    val videoList: ArrayList<ExportedVideo>,
    val preview: Uri,
    val metaUri: Uri,
    val additionalExportData: Bundle,
) : ExportResult(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count is written first so a reader knows how many videos follow. Each video then
        // writes its fields inline through its own writeToParcel rather than writeParcelable, so
        // no class name precedes them.
        dest.writeInt(videoList.size)
        videoList.forEach {
            it.writeToParcel(dest, flags)
        }

        // The full layout is count, videos, preview, metaUri, then bundle; a reader must consume
        // it in exactly this order.
        dest.writeParcelable(preview, flags)
        dest.writeParcelable(metaUri, flags)
        dest.writeBundle(additionalExportData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportSuccess) return false

        if (videoList != other.videoList) return false
        if (preview != other.preview) return false
        if (metaUri != other.metaUri) return false
        // Bundle does not override equals, so this check passes only when both successes hold the
        // very same bundle object.
        if (additionalExportData != other.additionalExportData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = videoList.hashCode()
        result = 31 * result + preview.hashCode()
        result = 31 * result + metaUri.hashCode()
        result = 31 * result + additionalExportData.hashCode()
        return result
    }

    override fun toString(): String {
        return "Success(videoList=$videoList, preview=$preview, metaUri=$metaUri, additionalExportData=$additionalExportData)"
    }

    companion object {

        @JvmField
        val CREATOR = ParcelCreator(15) as Parcelable.Creator<ExportSuccess>
    }
}
