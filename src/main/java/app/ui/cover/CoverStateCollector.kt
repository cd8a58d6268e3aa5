/*
 * Pushes each thumbnail list that the view model emits into the thumbnail picker view.
 */
package app.ui.cover

import com.fenriro.sdk.veui.databinding.FragmentExtendedCoverImageBinding
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest

internal class CoverStateCollector(
    private val cover: ExtendedCoverImageFragment,
    private val binding: FragmentExtendedCoverImageBinding,
) {
    /**
     * Collect thumbnails flow from ViewModel.
     */
    suspend fun collectThumbs() {
        val flow = cover.viewModel.thumbsFlow
        // Collecting a shared flow never completes, so this suspends until the calling coroutine
        // is cancelled.
        flow.asSharedFlow().collectLatest { binding.extendedCoverImageThumbnailPicker.setThumbs(it) }
    }
}
