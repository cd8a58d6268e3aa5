package captions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.videoeditor.CaptionsBottomSheet

/**
 * The captions sheet's preview list, while its scroller is on (kind 1): once the user's scroll
 * settles, the player seeks to the start of the first caption in view.
 */
class CaptionsScrollListener(private val sheet: CaptionsBottomSheet, val kind: Int) : RecyclerView.OnScrollListener() {
    private var dragged = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragged = true
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && dragged) {
            dragged = false
            val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            val caption = sheet.viewModel.previewCaptions.value?.getOrNull(position)?.data ?: return
            sheet.viewModel.seekToCaption(caption.startMs.toInt())
        }
    }
}
