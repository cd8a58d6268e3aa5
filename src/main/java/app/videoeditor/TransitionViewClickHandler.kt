/*
 * Click listener for items in the V2 video container, reaching the container's action callback
 * through the TimeScaleListener held as the video view's callback. Kind 0 reports the clicked
 * clip's range; any other kind reports the TransitionData stored in the clicked view's tag.
 */
package app.videoeditor

import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import app.utils.LogConfig
import app.util4.SdkLog
import transition.TransitionData

class TransitionViewClickHandler(
    val view: TimelineVideoContainerV2View,
    val kind: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            0 -> {
                // Raised elevation draws the clicked view above its siblings; if getVideoRange
                // gives null, nothing is reported.
                v.elevation = 10f
                TimelineVideoContainerV2View.getVideoRange(v)?.let { range ->
                    view.actionCallback?.let {
                        ((it as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.onRangeSelected(range)
                    }
                }
            }
            else -> {
                // The tag must hold TransitionData, otherwise this cast throws.
                val transition = v.tag as TransitionData
                val message = "Clicked on transition = $transition"
                Log.d("VEV2TimelineVideoContainer", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("VEV2TimelineVideoContainer", message)
                }
                view.actionCallback?.let {
                    ((it as TimeScaleListener).layout as TimelineContainerV2View).actionCallback?.onTransitionClick(transition)
                }
            }
        }
    }
}
