// Stand-in for the native effect player's Java API (not served): the colour standard of a YUV image.
package com.fenriro.sdk.effect_player

enum class ColorStd {
    BT601,
    BT709,
}
