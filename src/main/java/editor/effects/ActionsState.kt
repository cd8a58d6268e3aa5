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
