/*
 * Handles RecyclerView scrolls in one of two ways, chosen by type. Type 0 updates a custom
 * scrollbar's visibility, thumb size and offset. Any other type asks the sticker search for the
 * next page when the grid nears the end of the loaded results.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.StickerEditorFragment
import kotlin.math.min

class RecyclerScrollListener(
    val type: Int,
    val target: Any,
) : PopupDismissListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (type) {
            0 -> {
                val bar = target as AnimatorCallbacks
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offsetY = recyclerView.computeVerticalScrollOffset()
                val minSbSize = bar.scrollbarMinimumRange
                val rangeY = bar.scrollView.computeVerticalScrollRange()
                // A bar shows only when the content is longer than its track and the track is at
                // least scrollbarMinimumRange long.
                bar.verticalVisible = rangeY - bar.trackHeight > 0 && bar.trackHeight >= minSbSize
                val rangeX = bar.scrollView.computeHorizontalScrollRange()
                bar.horizontalVisible = rangeX - bar.trackWidth > 0 && bar.trackWidth >= minSbSize
                if (bar.verticalVisible || bar.horizontalVisible) {
                    if (bar.verticalVisible) {
                        // Maps the middle of the viewport into track space: trackHeight 100,
                        // offsetY 150 and rangeY 500 give (50 + 150) * 100 / 500 = 40, and the
                        // thumb is 100 * 100 / 500 = 20, capped at the track height.
                        bar.verticalOffset =
                            ((bar.trackHeight.toFloat() / 2f + offsetY) * bar.trackHeight / rangeY).toInt()
                        bar.verticalThumbHeight = min(bar.trackHeight, bar.trackHeight * bar.trackHeight / rangeY)
                    }
                    if (bar.horizontalVisible) {
                        bar.horizontalOffset =
                            ((bar.trackWidth.toFloat() / 2f + offsetX) * bar.trackWidth / rangeX).toInt()
                        bar.horizontalThumbWidth = min(bar.trackWidth, bar.trackWidth * bar.trackWidth / rangeX)
                    }
                    // States 0 and 1 move to 1; any other state is kept while a bar is visible.
                    if (bar.state == 0 || bar.state == 1) {
                        bar.applyState(1)
                    }
                } else if (bar.state != 0) {
                    bar.applyState(0)
                }
            }
            else -> {
                val fragment = target as StickerEditorFragment
                val layoutManager = recyclerView.layoutManager
                // A null layout manager does nothing, and a layout manager that is not a
                // GridLayoutManager throws.
                if (layoutManager != null) {
                    if (layoutManager is GridLayoutManager) {
                        val threshold = layoutManager.U0()
                        val searchQuery = fragment.binding.searchInput.text
                        val vm = fragment.searchViewModel.value
                        val cursor = vm.nextCursor
                        // offset is the number of loaded items, the cursor's offset plus its
                        // count. Offset 40 and count 20 give 60, so a search from 60 runs once
                        // threshold passes 50, as long as 60 is below totalCount.
                        val offset = cursor?.offset?.plus(cursor.count) ?: 0
                        val totalCount = cursor?.totalCount ?: 0
                        // Requests the next page when the grid is close to the end of the loaded items
                        if (threshold + 10 > offset && offset < totalCount) {
                            vm.search(offset, searchQuery)
                        }
                    } else {
                        throw UnsupportedOperationException()
                    }
                }
            }
        }
    }
}
