/*
 * Builds a PrireNixFragment whose arguments bundle holds the video list under "videoList" and the
 * editor-origin flag under "isOpenFromEditor".
 */
package ui.prirenix

import androidx.core.os.bundleOf
import app.track.VideoRangeList

object PrireNixFragmentFactory {
    @JvmStatic
    fun newInstance(
        videos: VideoRangeList,
        isOpenFromEditor: Boolean,
    ): PrireNixFragment {
        return PrireNixFragment().apply {
            arguments = bundleOf(
                "videoList" to videos,
                "isOpenFromEditor" to isOpenFromEditor,
            )
        }
    }
}
