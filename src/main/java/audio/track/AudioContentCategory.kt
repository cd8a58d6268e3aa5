/*
 * Holds one audio content category and writes it to an Android Parcel field by field. The enum
 * type goes in by its name, the flag `others` as 1 or 0, and each nullable int as a presence flag
 * followed by the value. Reading relies on the creator taking the fields back in this exact order.
 */
package audio.track

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator

data class AudioContentCategory(
    @JvmField
    val internalId: String,
    val type: AudioContentType,
    val remoteId: Int,
    val iconResId: Int?,
    val title: String,
    val imageUrl: String?,
    val backgroundResId: Int?,
    val others: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(internalId)
        dest.writeString(type.name)
        dest.writeInt(remoteId)
        // A null icon writes only 0. An icon of 7 writes 1 and then 7, so a reader must test the
        // flag before it reads a value.
        if (iconResId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(iconResId)
        }
        dest.writeString(title)
        dest.writeString(imageUrl)
        if (backgroundResId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(backgroundResId)
        }
        // This is the last field, so anything added later must be appended here and read in the
        // same position.
        dest.writeInt(if (others) 1 else 0)
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<AudioContentCategory> =
            ParcelCreator(3) as Parcelable.Creator<AudioContentCategory>
    }
}
