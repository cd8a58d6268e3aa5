/*
 * Carries the editor's launch settings, a video range list and three flags, across a Parcel; each
 * flag is written as an int, 1 for true and 0 for false.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator
import app.track.VideoRangeList

data class EditorArgs(
    val videoRanges: VideoRangeList,
    val saveDrafts: Boolean,
    val pipApplied: Boolean,
    val enableRecordingWithoutMask: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Whatever reads this parcel must take the values in this order: the range list, then
     * saveDrafts, pipApplied and enableRecordingWithoutMask.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(videoRanges, flags)
        dest.writeInt(if (saveDrafts) 1 else 0)
        dest.writeInt(if (pipApplied) 1 else 0)
        dest.writeInt(if (enableRecordingWithoutMask) 1 else 0)
    }

    companion object {

        // Shared creator; the number selects the parcelable type it builds.
        @JvmField
        val CREATOR: Parcelable.Creator<EditorArgs> = ParcelCreator(10) as Parcelable.Creator<EditorArgs>
    }
}
