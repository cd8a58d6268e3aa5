/*
 * Insets every item by half of each offset side, so two neighbours together leave the full value
 * between them when left and right match.
 */
package app.editor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
        private val offset: SpacingValues
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        // For example, a right of 16 and the next item's left of 16 give 8 + 8; an odd 5 rounds
        // down to 2.
        outRect.left = offset.left / 2
        outRect.top = offset.top / 2
        outRect.right = offset.right / 2
        outRect.bottom = offset.bottom / 2
    }
}
