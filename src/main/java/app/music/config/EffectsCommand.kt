package app.music.config

import android.os.Parcel
import android.os.Parcelable
import app.music.parcel.CommandCreator

internal class EffectsCommand : BaseEditorItem(
    icon = 2130969903,
    title = R.string.bnb_music_editor_effects,
    order = 2
) {
    /**
     * Only the int 1 is written, because this item has no per-instance state.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int =
        0

    override fun toString(): String =
        "Effects(${super.toString()})"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EffectsCommand> = CommandCreator(10)
    }
}
