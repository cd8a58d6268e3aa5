/*
 * Wraps a single title string as a Parcelable, writes only that string, and gets its Creator from
 * EffectParcelCreator like the other saved effects.
 */
package app.editor.session

import android.os.Parcel
import android.os.Parcelable

data class SerializableColorV1Effect(val title: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SerializableColorV1Effect> =
            EffectParcelCreator(2)
    }
}
