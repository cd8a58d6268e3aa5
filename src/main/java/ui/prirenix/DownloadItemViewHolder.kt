/*
 * Shows a list row's download and sound state: applyDownloadState sets the background and adjust
 * button through applySoundState, then switches between the progress indicator and the status
 * icon, so that exactly one of them is visible.
 */
package ui.prirenix

import io.ion.app.R
import android.view.View
import androidx.core.view.isVisible
import app.databinding.RecommendedTrackItemBinding
import app.effects.media.DownloadStateType
import app.ui.RecyclerViewHolder

internal class DownloadItemViewHolder(
    val adapter: MediaListAdapter,
    val binding: RecommendedTrackItemBinding
) :
    RecyclerViewHolder(binding.root) {

    fun applyDownloadState(downloadState: DownloadStateType, hasSound: Boolean) {
        applySoundState(downloadState, hasSound)
        // IN_PROGRESS shows the progress indicator and hides the status icon; every other state
        // does the reverse.
        binding.downloadProgress.isVisible = downloadState == DownloadStateType.IN_PROGRESS
        binding.statusIcon.isVisible = downloadState != DownloadStateType.IN_PROGRESS
    }

    fun applySoundState(
        downloadState: DownloadStateType,
        hasSound: Boolean,
    ) {
        // The engaged color applies only to a row that is not in progress and has no sound; for
        // example, IN_PROGRESS with hasSound false still gets the dragHandleLayoutBackground
        // color.
        binding.root.setBackgroundResource(
            if (downloadState != DownloadStateType.IN_PROGRESS && !hasSound)
                R.color.engaged else R.color.dragHandleLayoutBackground
        )
        // Without sound the button is hidden but keeps its space in the layout
        binding.adjustButton.visibility = if (hasSound) View.VISIBLE else View.INVISIBLE
    }
}
