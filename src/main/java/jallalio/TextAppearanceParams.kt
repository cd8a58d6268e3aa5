/*
 * Carries one text item's content and styling across Android Parcels. writeToParcel sets the field
 * order, and the CREATOR has to read the fields back in that same order. equals, hashCode and
 * toString are written out so that the IntArray field is compared, hashed and printed by its
 * contents rather than by reference.
 */
package jallalio

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator

data class TextAppearanceParams(
    val text: String,
    val link: String?,
    val alignmentType: Int,
    var textFontSize: Float,
    var textSegments: IntArray,
    val foregroundColorRes: Int,
    val backgroundColorRes: Int,
    val typefaceIndex: Int,
    val isTextFillBackground: Boolean,
    val textFontName: String,
    val isCaptionEffect: Boolean,
    val textStyleId: Long
) : Parcelable {

    /**
     * The order is text, link, alignment, size, segments, the two colours, typeface index, fill
     * flag, font name, caption flag and style id; any change has to be matched on the reading
     * side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        // link may be null; writeString accepts null, and reading it back yields null.
        dest.writeString(link)
        dest.writeInt(alignmentType)
        dest.writeFloat(textFontSize)
        dest.writeIntArray(textSegments)
        dest.writeInt(foregroundColorRes)
        dest.writeInt(backgroundColorRes)
        dest.writeInt(typefaceIndex)
        // Booleans are written as ints, 1 for true and 0 for false; the caption flag below works
        // the same way.
        dest.writeInt(if (isTextFillBackground) 1 else 0)
        dest.writeString(textFontName)
        dest.writeInt(if (isCaptionEffect) 1 else 0)
        dest.writeLong(textStyleId)
    }

    /**
     * 0 declares that the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Also covers a null other, whose class is null and so never matches.
        if (javaClass != other?.javaClass) return false

        other as TextAppearanceParams

        if (text != other.text) return false
        if (link != other.link) return false
        if (alignmentType != other.alignmentType) return false
        if (textFontSize != other.textFontSize) return false
        // Compares element by element, so two separate arrays holding the same ints count as
        // equal.
        if (!textSegments.contentEquals(other.textSegments)) return false
        if (foregroundColorRes != other.foregroundColorRes) return false
        if (backgroundColorRes != other.backgroundColorRes) return false
        if (typefaceIndex != other.typefaceIndex) return false
        if (isTextFillBackground != other.isTextFillBackground) return false
        if (textFontName != other.textFontName) return false
        if (isCaptionEffect != other.isCaptionEffect) return false
        return textStyleId == other.textStyleId
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, multiplying by 31 each step; a null link
        // adds 0, and the array is hashed by its contents.
        var result = text.hashCode()
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + alignmentType
        result = 31 * result + textFontSize.hashCode()
        result = 31 * result + textSegments.contentHashCode()
        result = 31 * result + foregroundColorRes
        result = 31 * result + backgroundColorRes
        result = 31 * result + typefaceIndex
        result = 31 * result + isTextFillBackground.hashCode()
        result = 31 * result + textFontName.hashCode()
        result = 31 * result + isCaptionEffect.hashCode()
        result = 31 * result + textStyleId.hashCode()
        return result
    }

    /**
     * Prints under the label JallaLioAppearanceParams and lists the segments element by element.
     */
    override fun toString(): String =
        "JallaLioAppearanceParams(text=$text, link=$link, alignmentType=$alignmentType, " +
            "textFontSize=$textFontSize, textSegments=${textSegments.contentToString()}, " +
            "foregroundColorRes=$foregroundColorRes, backgroundColorRes=$backgroundColorRes, " +
            "typefaceIndex=$typefaceIndex, isTextFillBackground=$isTextFillBackground, " +
            "textFontName=$textFontName, isCaptionEffect=$isCaptionEffect, textStyleId=$textStyleId)"

    companion object {

        // shared creator; the index selects the type it builds
        @JvmField
        val CREATOR: Parcelable.Creator<TextAppearanceParams> = ParcelCreator(7) as Parcelable.Creator<TextAppearanceParams>
    }
}
