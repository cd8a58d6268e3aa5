package jallalio

import androidx.annotation.ColorRes
import io.ion.app.R

/**
 * The colours offered for text. Text drawn on a filled background uses the colour itself for the
 * background (the light hierarchy) and a readable white or black for the glyphs (the dark one).
 */
enum class TextColor(@ColorRes val colorRes: Int, val dark: Boolean) {
    WHITE(R.color.text_color_white, false),
    BLACK(R.color.text_color_black, true),
    RED(R.color.text_color_red, true),
    ORANGE(R.color.text_color_orange, false),
    YELLOW(R.color.text_color_yellow, false),
    GREEN(R.color.text_color_green, false),
    BLUE(R.color.text_color_blue, true),
    PURPLE(R.color.text_color_purple, true);

    companion object {
        @JvmStatic
        fun getVisibleColors(): List<TextColor> = entries

        @JvmStatic
        fun getDefaultColor(): TextColor = WHITE

        /** Each colour as the background of filled text: itself. */
        @JvmStatic
        fun getLightColorHierarchy(): Map<TextColor, TextColor> = entries.associateWith { it }

        /** Each colour's readable glyph colour on its own background: white on dark, black on light. */
        @JvmStatic
        fun getDarkColorHierarchy(): Map<TextColor, TextColor> =
            entries.associateWith { if (it.dark) WHITE else BLACK }
    }
}
