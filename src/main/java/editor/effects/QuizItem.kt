/*
 * Quiz interaction holding a question, its options and an optional appearance shared with the base
 * class. It parcels these in a fixed order: question, option count and options, then a flagged
 * appearance. Equality, hashing and printing use all three fields.
 */
package editor.effects

import android.os.Parcel
import android.os.Parcelable
import app.answers.InteractionAppearanceParams
import app.di.ParcelCreator

class QuizItem(
    val question: String, val answers: List<QuizOption>, val appearance: InteractionAppearanceParams?
) : EditorParcelable(InteractionType.QUIZ, appearance) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(question)
        // The count comes first so a reader knows how many QuizOption records follow; an empty
        // list writes just 0.
        dest.writeInt(answers.size)
        answers.forEach {
            it.writeToParcel(dest, flags)
        }
        // The 0 or 1 flag marks whether appearance data follows the options.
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
        if (other !is QuizItem) return false

        if (question != other.question) return false
        // List equality compares the options in order, so the same answers in another order make a
        // different quiz.
        if (answers != other.answers) return false
        if (appearance != other.appearance) return false

        return true
    }

    override fun hashCode(): Int {
        var result = question.hashCode()
        // The list hash also depends on order, matching the equality above.
        result = 31 * result + answers.hashCode()
        result = 31 * result + (appearance?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Quiz(question=$question, answers=$answers, appearance=$appearance)"
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR = ParcelCreator(15) as Parcelable.Creator<QuizItem>
    }
}
