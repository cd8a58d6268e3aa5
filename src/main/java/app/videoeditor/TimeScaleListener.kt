/*
 * Reacts to a new milliseconds-per-pixel value by rescaling the timeline container chosen by kind
 * (0 for TimelineContainerV2View, otherwise TimelineContainerView). Both paths work out a scroll
 * shift from the ratio of the new value to the one read through j(view), pass the value to k(view,
 * ...), give it to the effects timeline, add the shift to k0 and redraw. The V2 path also handles
 * trim mode, reposts the time labels and reports a scroll.
 */
package app.videoeditor

import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import app.databinding.TimelineContainerBinding
import app.databinding.TimelineContainerV2Binding
import timeline.RecordMode
import androidx.viewbinding.ViewBinding

class TimeScaleListener(
    val layout: ConstraintLayout,
    val owner: ViewBinding,
    val kind: Int
) : MillisecondsPerPixelCalculator {
    // Fractional part of the scroll shift carried over to the next scale step
    var pendingPixels = 0.0

    override fun onTimeValueCalculated(msPerPixel: Double) {
        when (kind) {
            0 -> {
                val binding = owner as TimelineContainerV2Binding
                val view = layout as TimelineContainerV2View
                // No shift while j(view) is 0, which avoids dividing by zero.
                val movePix = if (TimelineContainerV2View.j(view) == 0.0) {
                    0
                } else {
                    // Example: j(view) 10, new value 12, k0 500 and 0.3 pending give 100.3, so 100
                    // px move now and 0.3 carries to the next call.
                    val pixels = (msPerPixel / TimelineContainerV2View.j(view) - 1) * view.k0 + pendingPixels
                    val wholePixels = pixels.toInt()
                    pendingPixels = pixels - wholePixels
                    wholePixels
                }

                TimelineContainerV2View.k(view, msPerPixel)
                val logMessage = "onTimeValueCalculated mode = ${view.mode}, timeMsPerPixel = ${TimelineContainerV2View.j(view)}, trimFramePlayerPositionMs = ${view.o0}"

                if (view.o0 > 0L && view.mode == RecordMode.TRIM_VIDEO) {
                    view.g0 = false
                    view.k0 = minOf(view.m(view.o0.toInt()) + view.m0, TimelineContainerV2View.i(view))
                }

                // update labels
                val calculatedDuration = binding.videoContainer.getTotalDuration()
                val timeMsPerPixel = TimelineContainerV2View.j(view)
                val labels = view.binding.timeLabelsContainer
                // Posted so the labels are rebuilt later on the UI thread, from the duration and
                // value read now.
                labels.post(
                    TimeLabelsUpdater(labels, calculatedDuration, view, timeMsPerPixel)
                )
                binding.effectsTimeline.timeMsPerPixel = msPerPixel

                // Added after any trim-mode reassignment of k0, so the shift lands on top of the
                // new value.
                view.k0 += movePix
                view.actionCallback?.onScroll()
                view.invalidate()
            }
            else -> {
                val view = layout as TimelineContainerView
                val movePix = if (TimelineContainerView.j(view) == 0.0) {
                    0
                } else {
                    val pixels = (msPerPixel / TimelineContainerView.j(view) - 1) * view.k0 + pendingPixels
                    val wholePixels = pixels.toInt()
                    pendingPixels = pixels - wholePixels
                    wholePixels
                }
                TimelineContainerView.k(view, msPerPixel)
                (owner as TimelineContainerBinding).effectsTimeline.timeMsPerPixel = msPerPixel
                view.k0 += movePix
                view.invalidate()
            }
        }
    }
}
