/*
 * Parcels a list of timed effects as a count followed by each effect's own parcel data, in list
 * order.
 */
package com.fenriro.sdk.veui.data.session

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.editor.session.EffectParcelCreator

@Keep
data class SerializablePrireNixEffects(
    val effects: List<SerializableTimedEffect> = emptyList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The leading count tells a reader how many effect records follow; an empty list writes only
     * zero.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(effects.size)

        effects.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        /**
         * The creator comes from EffectParcelCreator and is cast unchecked to this type.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<SerializablePrireNixEffects> =
            EffectParcelCreator<SerializablePrireNixEffects>(1) as Parcelable.Creator<SerializablePrireNixEffects>
    }
}
