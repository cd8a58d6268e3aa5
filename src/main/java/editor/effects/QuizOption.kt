/*
 * Parcelable quiz answer holding text, a numeric id and a selection state. Equality, hashing and
 * printing use all three fields.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator

class QuizOption(
    val text: String, val id: Long, val isSelected: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel order is id, text and then the selection, which differs from the constructor
        // order; a reader must follow this one.
        dest.writeLong(id)
        dest.writeString(text)
        // The Boolean goes in as an Int, 1 for selected and 0 otherwise.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizOption) return false

        if (id != other.id) return false
        if (text != other.text) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Combines the same three fields equals checks, in the same order.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuizData(id=$id, text=$text, isSelected=$isSelected)"
    }

    /**
     * The creator comes from ParcelCreator with id 18 and is cast unchecked.
     */
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(18) as Parcelable.Creator<QuizOption>
    }
}
