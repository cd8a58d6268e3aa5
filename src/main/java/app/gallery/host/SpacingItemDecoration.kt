/*
 * Adds item spacing to a RecyclerView in one of three layouts, picked by direction. Direction 0
 * puts paddingPx on all four sides of every item and also pads the list itself. Direction 1
 * alternates a left or right gap by position and takes the top and bottom gaps from dimension
 * resources. Any other direction gives only the first item a left gap, only the last a right gap,
 * and every item a top gap.
 */
package app.gallery.host

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

class SpacingItemDecoration : ItemDecoration {
    val direction: Int
    val paddingPx: Int

    constructor(paddingPx: Int, direction: Int) : super() {
        this.direction = direction
        this.paddingPx = paddingPx
    }

    /**
     * Halves the value and uses direction 0: passing 16 gives 8 on each side of every item and 8
     * of padding on the list.
     */
    constructor(paddingPx: Int) : this(paddingPx / 2, 0)

    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        if (this.direction == 0) {
            val paddingLeft = parent.getPaddingLeft()
            // Comparing the left padding first means setPadding runs once, not on every item
            // offset pass; turning off clipToPadding lets items draw in the padding while
            // scrolling.
            if (paddingLeft != this.paddingPx) {
                parent.setPadding(
                    this.paddingPx,
                    this.paddingPx,
                    this.paddingPx,
                    this.paddingPx
                )
                parent.setClipToPadding(false)
            }
            outRect.top = this.paddingPx
            outRect.bottom = this.paddingPx
            outRect.left = this.paddingPx
            outRect.right = this.paddingPx
        } else {
            if (this.direction == 1) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Even positions get the left gap and odd ones the right, so 0 is left and 1 is
                // right; a position of -1 gives -1 here, which also lands on the right.
                val i = position % 2
                if (i == 0) {
                    outRect.left = this.paddingPx
                } else {
                    outRect.right = this.paddingPx
                }
                outRect.top =
                    parent.getResources().getDimensionPixelSize(2131166211)
                outRect.bottom =
                    parent.getResources().getDimensionPixelSize(2131166210)
            } else {
                super.getItemOffsets(outRect, view, parent, state)

                val position = parent.getChildAdapterPosition(view)
                val size = state.getItemCount()
                // The index of the last item: with 5 items it is 4. With a single item, position 0
                // meets the first test, so it gets only the left gap.
                val row = size - 1
                if (position == 0) {
                    outRect.left = this.paddingPx
                } else if (position == row) {
                    outRect.right = this.paddingPx
                }

                outRect.top = this.paddingPx
            }
        }
    }
}
