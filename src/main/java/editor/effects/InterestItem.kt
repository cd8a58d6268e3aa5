/*
 * Editor interaction item of type INTEREST with no appearance. It wraps one InterestData,
 * delegating parcelling to it and basing equality on it.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator

class InterestItem(val interestData: InterestData) : EditorParcelable(InteractionType.INTEREST, null) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel carries only what InterestData writes, the single interest string.
        interestData.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InterestItem) return false
        if (interestData != other.interestData) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the interest string directly, the same value InterestData.hashCode gives, so
        // equal items hash equally.
        return interestData.interest.hashCode()
    }

    override fun toString(): String {
        return "Interest(interestData=$interestData)"
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(12) as Parcelable.Creator<InterestItem>
    }
}
