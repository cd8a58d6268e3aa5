/*
 * Adds one segment entry to a TimeLineRecorderView after its next layout change. The listener
 * removes itself first, so it runs only once. A separator goes before the entry when entries
 * already exist.
 */
package app.camera.ui2

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView

internal class SegmentLayoutListener(
    private val recorderView: TimeLineRecorderView,
    private val segmentDuration: Long,
    private val minRemaining: Long
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)

        with(recorderView) {
            val remaining = timeLineMode.durationMs - TimeLineRecorderView.sumDurationMs(recorderView)
            if(remaining >= 0) {
                if (hasEntries()) addSeparator()

                val entry = createEntry()
                addView(entry)

                // With a segment of 3000 and minRemaining of 1000, remaining 5000 gives 3000.
                // Remaining 3500 would leave only 500, so the entry takes all 3500.
                entry.setDuration(if(remaining - segmentDuration >= minRemaining) {
                    segmentDuration
                } else {
                    remaining
                })
            }
        }
    }
}
