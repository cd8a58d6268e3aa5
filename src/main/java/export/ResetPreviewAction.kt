package export

import android.net.Uri

/**
 * Resets the state to a progress with an empty preview picture.
 */
internal class ResetPreviewAction(private val viewModel: ExportViewModel) {
    /**
     * Replaces the current state with a progress of an empty preview at 0 percent with no audio.
     */
    fun execute() {
        viewModel.liveData.value = ExportProgress(Uri.EMPTY)
    }
}
