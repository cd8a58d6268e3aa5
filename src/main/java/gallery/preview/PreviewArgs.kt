/*
 * Carries what PreviewFragment needs to open one media item: the fragment-result request key, the
 * current selection state, the media URI and pixel size, whether it is a video, and the thumbnail
 * rect that the enter and exit animations use. It travels in the fragment arguments as a
 * Parcelable, with value-based equals and hashCode over all six fields.
 */
package gallery.preview

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Size

class PreviewArgs(
    val requestKey: String,
    val isSelected: Boolean,
    val uri: Uri,
    val mediaSize: Size,
    val isVideo: Boolean,
    val thumbPos: Rect
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PreviewArgs) return false

        if (requestKey != other.requestKey) return false
        if (isSelected != other.isSelected) return false
        if (uri != other.uri) return false
        if (mediaSize != other.mediaSize) return false
        if (isVideo != other.isVideo) return false
        if (thumbPos != other.thumbPos) return false

        return true
    }

    /**
     * This uses the usual 31-multiplier combination over the same fields that equals compares, so
     * equal args hash equally.
     */
    override fun hashCode(): Int {
        var result = requestKey.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + mediaSize.hashCode()
        result = 31 * result + isVideo.hashCode()
        result = 31 * result + thumbPos.hashCode()
        return result
    }

    override fun toString(): String {
        return "PreviewArgs(requestKey=$requestKey, isSelected=$isSelected, uri=$uri, mediaSize=$mediaSize, isVideo=$isVideo, thumbPos=$thumbPos)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the reads in createFromParcel, and booleans are written as 1
     * or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestKey)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeParcelable(uri, flags)
        dest.writeSize(mediaSize)
        dest.writeInt(if (isVideo) 1 else 0)
        dest.writeParcelable(thumbPos, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PreviewArgs> = object : Parcelable.Creator<PreviewArgs> {
            // Reads happen in write order; requireNotNull throws IllegalArgumentException if the
            // request key, URI or rect comes back null.
            override fun createFromParcel(source: Parcel): PreviewArgs = PreviewArgs(
                requireNotNull(source.readString()),
                source.readInt() != 0,
                requireNotNull(source.readParcelable<Uri>(PreviewArgs::class.java.classLoader)),
                source.readSize(),
                source.readInt() != 0,
                requireNotNull(source.readParcelable<Rect>(PreviewArgs::class.java.classLoader))
            )

            override fun newArray(size: Int): Array<PreviewArgs?> = arrayOfNulls(size)
        }
    }
}
