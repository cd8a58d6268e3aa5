package app.trimmer

import android.util.Log
import androidx.lifecycle.Observer
import app.gallery.host.OnceValue
import app.track.VideoRangeList
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.effects.EditorArgs

/**
 * Takes each trimmer result once: the trimmed clips go on to the editor of the host activity, and a
 * failure is logged. Processing needs nothing here.
 */
class TrimStateObserver(private val fragment: VideoTrimmerFragment) : Observer<OnceValue<TrimResult>> {

    override fun onChanged(value: OnceValue<TrimResult>) {
        when (val result = value.take()) {
            is TrimmerResult -> openEditor(result.ranges)
            is Success -> openEditor(result.videoRecordRanges)
            is TrimmerFailure -> Log.w("VideoTrimmerFragment", "Trim failed", result.error)
            else -> Unit
        }
    }

    private fun openEditor(ranges: List<VideoRecordRange>) {
        val activity = fragment.actionCallback as? WelveFenActivity ?: return
        val args = EditorArgs(
            VideoRangeList(ranges),
            true,
            ranges.any { it.pipApplied },
            activity.getRecordingWithoutMaskEnabled(),
        )
        activity.openEditor(args)
    }
}
