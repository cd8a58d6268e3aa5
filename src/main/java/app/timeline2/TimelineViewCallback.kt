package app.timeline2

import android.view.View
import app.videoeditor.TimeScaleListener
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import transition.TransitionData

/**
 * Click handler of timeline views: operation 0 handles a range click,
 * any other value handles a transition click.
 */
internal class TimelineViewCallback(
    private val view: TimelineVideoContainerView,
    private val operation: Int
): Function1<View, Unit>  {
    override fun invoke(v: View) {
        when (operation) {
            0 -> {
                // Raised elevation draws the clicked range above its siblings.
                v.elevation = 10f
                // Nothing is reported if the range tag or the view's callback is null.
                TimelineVideoContainerView.getRangeTag(v)
                    ?.let { range ->
                        view.actionCallback
                            ?.let {
                                // Throws ClassCastException if the owner is not a
                                // TimelineContainerView.
                                val parent = (it as TimeScaleListener).layout as TimelineContainerView
                                parent.actionCallback?.onRangeClicked(range)
                            }
                    }
            }
            else -> {
                // The tag must hold TransitionData; any other tag throws.
                val data = v.tag as TransitionData
                view.actionCallback
                    ?.let {
                        val parent = (it as TimeScaleListener).layout as TimelineContainerView
                        parent.actionCallback?.onTransitionClicked(data)
                    }
            }
        }
    }
}
