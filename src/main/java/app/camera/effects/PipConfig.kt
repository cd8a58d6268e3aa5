package app.camera.effects

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.garnerex.ParcelCreator

/**
 * The picture-in-picture video the camera records over (EXTRA_PICTURE_IN_PICTURE_CONFIG):
 * [source] is the video, [isCircular] shows it in a circle instead of a rectangle;
 * [openSettingsOnStart] opens the PiP settings when the camera first shows (not parcelled).
 */
data class PipConfig(
    val isCircular: Boolean,
    val source: Uri,
    val openSettingsOnStart: Boolean = true,
) : Parcelable {

    override fun describeContents(): Int = 0

    /** The Uri first, then the flag as an int: the order ParcelCreator(19) reads. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(source, flags)
        dest.writeInt(if (isCircular) 1 else 0)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<PipConfig> = ParcelCreator(19) as Parcelable.Creator<PipConfig>
    }
}
