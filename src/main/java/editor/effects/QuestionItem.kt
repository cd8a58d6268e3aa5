/*
 * Question interaction with an optional appearance, which also goes to the base class. It parcels
 * the question, then a presence flag and the appearance when there is one.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.answers.InteractionAppearanceParams
import app.di.ParcelCreator

class QuestionItem(
    val question: String, val appearance: InteractionAppearanceParams?
) : EditorParcelable(InteractionType.QUESTION, appearance) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(question)
        // The 0 or 1 flag tells a reader whether appearance data follows, so a null appearance
        // writes nothing beyond the flag.
        if (appearance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            appearance.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuestionItem) return false

        if (question != other.question) return false
        // Two items that both have a null appearance are equal on this field.
        if (appearance != other.appearance) return false

        return true
    }

    override fun hashCode(): Int {
        var result = question.hashCode()
        // A null appearance adds 0, keeping the hash consistent with equals for missing
        // appearances.
        result = 31 * result + (appearance?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Question(question=$question, appearance=$appearance)"
    }

    /**
     * The creator comes from ParcelCreator with id 14 and is cast unchecked.
     */
    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(14) as Parcelable.Creator<QuestionItem>
    }
}
