package app.livedata

import textlayout.toTextSegments

/** Handles the moves of list items; its companion holds the text helpers of the captions. */
interface ItemMoveHandler {
    companion object {
        /** The segments (line ends) of a text laid out in [lines], as the text renderer takes them. */
        @JvmStatic
        fun toIntArray(lines: List<String>): IntArray = lines.toTextSegments()
    }
}
