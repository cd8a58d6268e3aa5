/*
 * Describes one exported video: its source URI, pixel width and height, sound track URI, preview
 * URI and duration in milliseconds. It is compared by value over all six fields and can be written
 * to a Parcel field by field. ExportSuccess writes each instance inline through this
 * writeToParcel.
 */
package export

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.parcel2.ParcelCreator

/**
 * Additional information about exported video.
 */
class ExportedVideo(
    val sourceUri: Uri,
    val width: Int,
    val height: Int,
    val soundTrackUri: Uri,
    /**
     * Image or video to preview.
     */
    val interactivePreviewUri: Uri,
    /**
     * Video duration in the exported file.
     */
    val durationMs: Long,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order written here, source URI, width, height, sound track URI, preview URI, then
        // duration, is the layout a reader must consume in the same order.
        dest.writeParcelable(sourceUri, flags)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeParcelable(soundTrackUri, flags)
        dest.writeParcelable(interactivePreviewUri, flags)
        // Duration is written as a full 64-bit long, so values past the Int range survive.
        dest.writeLong(durationMs)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportedVideo) return false

        if (sourceUri != other.sourceUri) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (soundTrackUri != other.soundTrackUri) return false
        if (interactivePreviewUri != other.interactivePreviewUri) return false
        if (durationMs != other.durationMs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sourceUri.hashCode()
        // Width and height fold in directly as Ints, while the Long duration goes through
        // hashCode, which mixes its high and low 32-bit halves.
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + soundTrackUri.hashCode()
        result = 31 * result + interactivePreviewUri.hashCode()
        result = 31 * result + durationMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExportedVideo(sourceUri=$sourceUri, width=$width, height=$height, soundTrackUri=$soundTrackUri, interactivePreviewUri=$interactivePreviewUri, durationMs=$durationMs)"
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator(16) as Parcelable.Creator<ExportedVideo>
    }
}
