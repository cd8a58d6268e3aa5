/*
 * Defines the edit editor command, a BaseEditorItem with a fixed icon attribute, title string and
 * order 2, parcelled as one int and recreated through CommandCreator.
 */
package app.music.config

import android.os.Parcel
import android.os.Parcelable
import app.music.parcel.CommandCreator
import com.fenriro.sdk.veui.R

internal class EditCommand : BaseEditorItem(
    R.attr.bnbMusicEditorEditIcon,
    R.string.bnb_music_editor_edit,
    2
) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the int 1 is written; icon, title and order are not.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int =
        0

    override fun toString(): String =
        "Edit(${super.toString()})"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditCommand> = CommandCreator(9)
    }
}
