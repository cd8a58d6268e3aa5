package app.gallery.host

import android.text.Layout
import android.view.Gravity

/**
 * How text lines up in its box. [code] is the value that drafts and the editors store; the native
 * text renderer takes `ordinal - 1` (-1 left, 0 centre, 1 right).
 */
enum class TextAlignment(val gravity: Int, val layoutAlignment: Layout.Alignment) {
    LEFT(Gravity.LEFT, Layout.Alignment.ALIGN_NORMAL),
    CENTER(Gravity.CENTER_HORIZONTAL, Layout.Alignment.ALIGN_CENTER),
    RIGHT(Gravity.RIGHT, Layout.Alignment.ALIGN_OPPOSITE);

    val code: Int get() = ordinal

    val index: Int get() = ordinal

    /** The next alignment in the cycle left, centre, right. */
    fun next(): TextAlignment = entries[(ordinal + 1) % entries.size]

    companion object {
        @JvmField
        val DEFAULT = CENTER

        @JvmField
        val END = RIGHT

        val default get() = DEFAULT

        /** The alignment stored under [code], or DEFAULT for an unknown code. */
        @JvmStatic
        fun fromCode(code: Int): TextAlignment = entries.firstOrNull { it.code == code } ?: DEFAULT

        @JvmStatic
        fun fromIndex(index: Int): TextAlignment = entries.firstOrNull { it.index == index } ?: DEFAULT

        /** The alignment of a caption's stored alignment type (its code). */
        @JvmStatic
        fun fromValue(value: Int): TextAlignment = fromCode(value)
    }
}
