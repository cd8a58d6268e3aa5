/*
 * Value sent back to the fragment that opened the preview: the item's URI and whether the select
 * button was pressed. PreviewFragment wraps it in a Bundle for setFragmentResult.
 */
package gallery.preview

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class PreviewResult(
    val selectionChanged: Boolean,
    val uri: Uri
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreviewResult) return false

        if (selectionChanged != other.selectionChanged) return false
        if (uri != other.uri) return false

        return true
    }

    /**
     * This combines the same two fields that equals compares, so equal results hash equally.
     */
    override fun hashCode(): Int {
        var result = selectionChanged.hashCode()
        result = 31 * result + uri.hashCode()
        return result
    }

    override fun toString(): String {
        return "PreviewResult(selectionChanged=$selectionChanged, uri=$uri)"
    }

    /**
     * The write order must match createFromParcel: first the flag as 1 or 0, then the URI.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (selectionChanged) 1 else 0)
        dest.writeParcelable(uri, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PreviewResult> = object : Parcelable.Creator<PreviewResult> {
            // requireNotNull throws IllegalArgumentException if the URI reads back null.
            override fun createFromParcel(source: Parcel): PreviewResult = PreviewResult(
                source.readInt() != 0,
                requireNotNull(source.readParcelable<Uri>(PreviewResult::class.java.classLoader))
            )

            override fun newArray(size: Int): Array<PreviewResult?> = arrayOfNulls(size)
        }
    }
}
