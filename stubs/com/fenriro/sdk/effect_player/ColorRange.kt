// Stand-in for the native effect player's Java API (not served): the colour range of a YUV image.
package com.fenriro.sdk.effect_player

enum class ColorRange {
    VIDEO,
    FULL,
}
