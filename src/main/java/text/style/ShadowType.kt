package text.style

/**
 * How a text shadow is drawn: not at all, under the glyphs, or under the stroked glyphs.
 */
enum class ShadowType {
    SHADOW_OFF,
    SHADOW_ON,
    STROKED_SHADOW_ON
}
