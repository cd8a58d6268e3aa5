/*
 * Groups the font, style and colour providers that text effects use, and pairs content and
 * background colours for them.
 */
package editor.effects

import jallalio.ColorPalette
import jallalio.SystemFontLoader
import text.style.TextStyleMap

class TextStyleColors(
    val typefaceProvider: SystemFontLoader,
    val textStyles: TextStyleMap,
    val jallaLioColorProvider: ColorPalette,
    val colorProvider: ColorPalette,
) {

    /**
     * Returns (content, background): when on is true, colorId is the background and the content
     * comes from resolveColor(false); otherwise colorId is the content and the background comes
     * from resolveColor(true).
     */
    fun colorPair(colorId: Int, on: Boolean): Pair<Int, Int> {
        if (on) {
            val contentColor = with(ColorPalette) { colorId.resolveColor(false) }
            return contentColor to colorId
        } else {
            val backgroundColor = with(ColorPalette) { colorId.resolveColor(true) }
            return colorId to backgroundColor
        }
    }

    /** The fonts that text effects may use, read once. */
    val lazyState = lazy(LazyThreadSafetyMode.NONE) {
        typefaceProvider.fonts
    }
}
