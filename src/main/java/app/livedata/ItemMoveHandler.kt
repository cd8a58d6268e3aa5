package app.livedata

import androidx.fragment.app.Fragment
import textlayout.toTextSegments

/**
 * Told when an item of a list was dragged from one position to another. Its companion holds the
 * text helper of the captions and the sheet helpers that the editor's bottom sheets use for their
 * place on the screen.
 */
interface ItemMoveHandler {
    fun onItemMoved(from: Any, to: Any)

    companion object {
        /** The segments (line ends) of a text laid out in [lines], as the text renderer takes them. */
        @JvmStatic
        fun toIntArray(lines: List<String>): IntArray = lines.toTextSegments()

        /** How far below the top of the activity's window the sheet's view starts, in pixels. */
        @JvmStatic
        fun topOffset(sheet: Fragment): Int {
            val sheetLocation = IntArray(2)
            val windowLocation = IntArray(2)
            sheet.requireView().getLocationOnScreen(sheetLocation)
            sheet.requireActivity().window.decorView.getLocationOnScreen(windowLocation)
            return sheetLocation[1] - windowLocation[1]
        }

        /** [topOffset] as the shift of a touch in the sheet onto the activity's window. */
        @JvmStatic
        fun getOffset(sheet: Fragment): Float = topOffset(sheet).toFloat()
    }
}
