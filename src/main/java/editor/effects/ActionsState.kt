package editor.effects

import app.gallery.host.TextAlignment

/**
 * Equality compares all four fields, including both selected indexes.
 */
data class ActionsState(
    val alignment: TextAlignment,
    val fillBackground: Boolean,
    val selectedTypefaceIndex: Int,
    val selectedColorIndex: Int,
)
{
    /** The text editor's names for the picked font's and colour's list positions. */
    val fontPosition: Int get() = selectedTypefaceIndex
    val colorPosition: Int get() = selectedColorIndex
}
