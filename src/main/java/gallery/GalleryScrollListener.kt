/*
 * Asks the view model to load media for the grid's visible positions whenever scrolling goes idle
 * or settles. The layout manager must be a GridLayoutManager, or the cast throws.
 */
package gallery

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class GalleryScrollListener(private val fragment: PhotoGalleryFragment) : RecyclerView.OnScrollListener() {
    /**
     * Because the state starts as DRAGGING and only changes of state are acted on, the first drag
     * reported is ignored.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_DRAGGING

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != scrollState) {
            scrollState = newState
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_SETTLING -> with(recyclerView.layoutManager as GridLayoutManager) {
                    val fi = findFirstVisibleItemPosition()
                    val li = findLastVisibleItemPosition()
                    with(fi..li) {
                        if (fi != -1 && last != -1) {
                            fragment.viewModel.loadMediaRange(this)
                        }
                    }
                }
            }
        }
    }
}
