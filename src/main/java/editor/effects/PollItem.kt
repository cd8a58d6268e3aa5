/*
 * Poll interaction holding a question and two answer strings, with no appearance. It writes the
 * three strings to a parcel, and equality, hashing and printing all use the same three fields.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.di.ParcelCreator

class PollItem(
    val question: String, val positiveAnswer: String, val negativeAnswer: String
) : EditorParcelable(InteractionType.POLL, null) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is question, positive, then negative answer; a reader using another order
        // would swap the answers.
        dest.writeString(question)
        dest.writeString(positiveAnswer)
        dest.writeString(negativeAnswer)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollItem) return false

        if (question != other.question) return false
        if (positiveAnswer != other.positiveAnswer) return false
        if (negativeAnswer != other.negativeAnswer) return false

        return true
    }

    override fun hashCode(): Int {
        // A 31-based hash over exactly the fields equals compares, so equal polls hash the same.
        var result = question.hashCode()
        result = 31 * result + positiveAnswer.hashCode()
        result = 31 * result + negativeAnswer.hashCode()
        return result
    }

    override fun toString(): String {
        return "Poll(question=$question, positiveAnswer=$positiveAnswer, negativeAnswer=$negativeAnswer)"
    }

    companion object {
        /**
         * Shared creator with id 13, cast unchecked to this type.
         */
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(13) as Parcelable.Creator<PollItem>
    }

}
