package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size
import kotlin.math.max
import kotlin.math.min

/**
 * Appends text for SimpleTextGLRenderer, one int a character: the character code in bits 0-7,
 * its column in bits 8-15 and its row from bit 16. Characters run right from column x on row y.
 */
internal fun print(text: String, x: Int, y: Int, out: MutableList<Int>) {
    text.forEachIndexed { i, ch ->
        out.add((ch.code and 0xff) or (((x + i) and 0xff) shl 8) or (y shl 16))
    }
}

/**
 * The text grid for a frame of width × height: 30 cells across the shorter side, each cell 12:18
 * like the font's glyphs.
 */
internal fun getSymbolsSize(width: Int, height: Int): Size {
    val cellWidth = max(1f, min(width, height) / 30f)
    val cellHeight = cellWidth * 18f / 12f
    return Size(max(1, (width / cellWidth).toInt()), max(1, (height / cellHeight).toInt()))
}
