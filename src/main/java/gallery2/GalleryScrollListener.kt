/*
 * Asks the view model to validate the grid's visible positions when scrolling goes idle or starts
 * settling. For example, positions 12 to 35 on screen give validateResources(12..35).
 */
package gallery2

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class GalleryScrollListener(private val fragment: GalleryFragment) : RecyclerView.OnScrollListener() {

    /**
     * Starts as dragging so the first idle or settling change already counts. A repeated report of
     * the same state is skipped.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_DRAGGING

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != scrollState) {
            scrollState = newState

            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                val layoutManager = recyclerView.getLayoutManager() as GridLayoutManager
                val range = layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()
                // Either end is NO_POSITION when no item is visible, as with an empty list, and
                // then nothing is validated.
                if (range.first != RecyclerView.NO_POSITION && range.last != RecyclerView.NO_POSITION) {
                    fragment.viewModel.validateResources(range)
                }
            }
        }
    }
}
