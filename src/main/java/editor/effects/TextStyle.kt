/*
 * Describes how text is drawn: alignment, typeface, colour resources and whether the background is
 * filled.
 */
package editor.effects

import android.graphics.Typeface
import app.gallery.host.TextAlignment

data class TextStyle(
    val alignment: TextAlignment,
    val typeface: Typeface,
    val fillBackground: Boolean,
    val colorRes: Int,
    val backgroundColorRes: Int,
) {
    /**
     * The typeface is left out of this text, though data-class equality still compares it.
     */
    override fun toString(): String {
        return "TextStyle(fillBackground = $fillBackground, alignment = $alignment,colorRes = $colorRes, backgroundColorRes = $backgroundColorRes)"
    }
}
