/*
 * A Parcelable data class holding one error text, which is written to the parcel as a single
 * string.
 */
package app.garnerex

import android.os.Parcel
import android.os.Parcelable

internal data class ErrorMessage(val text: String) : ParcelableBase() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
    }

    constructor() : this("")

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Error(text=$text)"
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorMessage> = ParcelCreator(2) as Parcelable.Creator<ErrorMessage>
    }
}
