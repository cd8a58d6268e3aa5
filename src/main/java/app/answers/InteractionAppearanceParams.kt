/*
 * Parcelable bundle for one appearance preset: a Background plus three color resource ids for hint
 * text, text and the answer background.
 */
package app.answers

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import app.parcel2.ParcelCreator

data class InteractionAppearanceParams(
    val bgType: Background,
    @ColorRes val hintTextColor: Int,
    @ColorRes val textColor: Int,
    @ColorRes val answerBgColor: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator(25)
    }

    override fun describeContents() = 0

    /**
     * The background goes in first as a nested Parcelable, followed by the three ints in
     * constructor order; unparceling must read them in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(bgType, flags)
        writeInt(hintTextColor)
        writeInt(textColor)
        writeInt(answerBgColor)
    }

    override fun toString(): String =
        "InteractionOnVideoAppearanceParams(bgType=$bgType, hintTextColor=$hintTextColor" +
                ", textColor=$textColor, answerBgColor=$answerBgColor)"

}
