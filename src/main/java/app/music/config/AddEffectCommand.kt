/*
 * Defines the add-effect editor command, a BaseEditorItem whose icon, title and order come from
 * the caller; it parcels as one int and is recreated through CommandCreator.
 */
package app.music.config

import android.os.Parcel
import android.os.Parcelable
import app.music.parcel.CommandCreator

internal class AddEffectCommand(icon: Int, title: Int, order: Int) : BaseEditorItem(
    icon,
    title,
    order
) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int =
        0

    override fun toString(): String =
        "AddEffect(${super.toString()})"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddEffectCommand> = CommandCreator(5)
    }
}
