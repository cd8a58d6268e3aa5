/*
 * Defers placing a duration label until the next layout of the view it is added to, then places it
 * once and removes itself. Type 0 places the minimum-duration label; any other type places the
 * current-duration label and recomputes the fade of the minimum and maximum labels. It writes into
 * the hitRect of the HandsFreeFragment it was built with.
 */
package app.camera.ui

import android.view.View
import android.view.View.OnLayoutChangeListener
import app.camera.binding.VideoTimelineBinding
import kotlin.math.max

/**
 * Positions a duration label over the timeline once the view has been laid out:
 * type 0 places the minimum duration label, any other type the current duration label.
 */
class TimelineLayoutListener(
    private val binding:VideoTimelineBinding,
    private val fragment:HandsFreeFragment,
    private val durationMs:Long,
    private val type:Int
): OnLayoutChangeListener
{
    override fun onLayoutChange(v:View, left:Int, top:Int, right:Int, bottom:Int, oldLeft:Int, oldTop:Int, oldRight:Int, oldBottom:Int)
    {
        when(type)
        {
            0 ->
            {
                // Removed first, so the label is placed on one layout pass only.
                v.removeOnLayoutChangeListener(this)
                with(binding)
                {
                    handsFreeTimeline.getHitRect(fragment.hitRect)
                    val halfWidth = handsFreeTimelineMinDuration.width / 2f
                    // The position argument is the shown value less minDurationMs. For example, min
                    // 3000 and duration 5000 give 2000.
                    val position = handsFreeTimeline.durationToX(max(handsFreeTimeline.minDurationMs, durationMs) - handsFreeTimeline.minDurationMs)
                    // The upper bound is raised to at least left, so a timeline narrower than the
                    // label still gives a valid range: left 100, right 150 and half width 40 pin
                    // the label at 100.
                    handsFreeTimelineMinDuration.x = (fragment.hitRect.left - halfWidth + position).coerceIn(fragment.hitRect.left.toFloat(), max(fragment.hitRect.left.toFloat(), fragment.hitRect.right - halfWidth * 2f))
                }
            }

            else ->
            {
                v.removeOnLayoutChangeListener(this)
                with(binding)
                {
                    handsFreeTimeline.getHitRect(fragment.hitRect)
                    // With an empty hit rect the label stays where it was; the listener is already
                    // gone, so only a later updateCurrentDurationLabel moves it.
                    if (fragment.hitRect.isEmpty) return
                    val halfWidth = handsFreeTimelineCurrentDuration.width / 2f
                    // Unlike type 0, the duration is not raised to minDurationMs first.
                    val position = handsFreeTimeline.durationToX(durationMs - handsFreeTimeline.minDurationMs)
                    val value = (fragment.hitRect.left - halfWidth + position).coerceIn(fragment.hitRect.left.toFloat(), fragment.hitRect.right - halfWidth * 2f)

                    handsFreeTimelineCurrentDuration.x = value
                    handsFreeTimelineMinDuration.alpha = if (handsFreeTimelineCurrentDuration.visibility == View.VISIBLE) ((value - handsFreeTimelineMinDuration.x - handsFreeTimelineMinDuration.width) / handsFreeTimelineMinDuration.width) else 1f
                    handsFreeTimelineMaxDuration.alpha = if (handsFreeTimelineCurrentDuration.visibility == View.VISIBLE) ((handsFreeTimelineMaxDuration.x - value - handsFreeTimelineCurrentDuration.width) / handsFreeTimelineMaxDuration.width) else 1f
                }
            }
        }
    }
}
