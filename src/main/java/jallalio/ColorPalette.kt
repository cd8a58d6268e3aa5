/*
 * Maps a text colour resource id to its partner colour by looking it up among the TextColor
 * entries and reading the light or dark hierarchy. An id it does not know is treated as the
 * default colour. findColorResource goes the other way and turns a colour int back into a resource
 * id.
 */
package jallalio

import android.content.Context

class ColorPalette {
    val colors: ArrayList<Int> = arrayListOf(*TextColor.getVisibleColors().map { it.colorRes }.toTypedArray())
    val defaultColor = TextColor.getDefaultColor().colorRes

    /** The colour that goes with [color]: the background one when [isBackground], else the text one. */
    fun resolveColor(color: Int, isBackground: Boolean): Int = with(Companion) { color.resolveColor(isBackground) }

    companion object {
        fun Int.resolveColor(useLightHierarchy: Boolean): Int {
            val parentTextColorRes = this
            // An id that matches no TextColor falls back to the default, so any int still gets a
            // result.
            val segmentColorRes = TextColor.values().find { it.colorRes == parentTextColorRes }?: TextColor.getDefaultColor()

            // Light for background colours, dark for text colours, as resolveColor passes it.
            return (if (useLightHierarchy) {
                TextColor.getLightColorHierarchy()
            } else {
                TextColor.getDarkColorHierarchy()
            }).getValue(segmentColorRes).colorRes
        }

        /**
         * Compares the colour ints resolved through the context, so the first visible colour with
         * that value wins; with no match the result is null.
         */
        fun findColorResource(context: Context, color: Int): Int? =
            TextColor.getVisibleColors().find { context.getColor(it.colorRes) == color }?.colorRes
    }
}
