/*
 * Pads list items horizontally by adapter position, swapping the two spacings between neighbours;
 * top and bottom stay at the zero offsets the base class sets.
 */
package app.garnerex

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class AlternatingSpacingDecoration(
    private val evenSpacing: Int,
    private val oddSpacing: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        outRect.apply {
            // Example: evenSpacing 8 and oddSpacing 4 give position 0 left 8, right 4, and
            // position 1 left 4, right 8. NO_POSITION (-1) gives -1 here and takes the odd branch.
            if (itemPosition % 2 == 0) {
                left = evenSpacing
                right = oddSpacing
            } else {
                left = oddSpacing
                right = evenSpacing
            }
        }
    }
}
