package app.garnerex

import android.os.Parcel
import android.os.Parcelable
import audio.track.AudioContentCategory

/**
 * Its parcel form is exactly the AudioContentCategory's own, and equality and hash follow the category
 * alone.
 */
class OpenCategory(val category: AudioContentCategory) : ParcelableBase() {
    
    override fun describeContents(): Int = 0
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenCategory) return false
        if (category != other.category) return false
        return true
    }
    
    override fun hashCode(): Int = category.hashCode()
    
    override fun toString(): String = "OpenCategory(category=$category)"
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        category.writeToParcel(dest, flags)
    }
    
    companion object CREATOR : Parcelable.Creator<OpenCategory> {
        override fun createFromParcel(parcel: Parcel): OpenCategory {
            // Reading through AudioContentCategory.CREATOR mirrors writeToParcel, so both sides must change
            // together.
            val category = AudioContentCategory.CREATOR.createFromParcel(parcel)
            return OpenCategory(category)
        }

        override fun newArray(size: Int): Array<OpenCategory?> = arrayOfNulls(size)
    }
}
