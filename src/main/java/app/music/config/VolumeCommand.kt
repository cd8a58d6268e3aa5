package app.music.config

import android.os.Parcel
import android.os.Parcelable
import app.music.parcel.CommandCreator
import com.fenriro.sdk.veui.R

/**
 * Defines the volume editor command, a BaseEditorItem with a fixed icon attribute, title string
 * and order 3, parcelled as one int and recreated through CommandCreator.
 */
internal class VolumeCommand : BaseEditorItem(
    R.attr.bnbMusicEditorVolumeIcon,
    R.string.bnb_music_editor_volume,
    3
) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the int 1 is written; icon, title and order are not.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int =
        0

    override fun toString(): String =
        "Volume(${super.toString()})"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeCommand> = CommandCreator(11)
    }
}
