package app.camera.ui2

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SegmentLayoutListenerTest {

    private fun relayout(view: View) {
        view.requestLayout()
        view.measure(
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 600, 20)
    }

    private fun timeline(durationMs: Long): TimeLineRecorderView {
        val view = TimeLineRecorderView(RuntimeEnvironment.getApplication(), null)
        relayout(view)
        view.setTimeLineMode(TimeLineMode(durationMs))
        return view
    }

    private fun addSegment(view: TimeLineRecorderView, durationMs: Long, minRemainingMs: Long) {
        view.addOnLayoutChangeListener(SegmentLayoutListener(view, durationMs, minRemainingMs))
        relayout(view)
    }

    @Test
    fun aSegmentTakesTheWholeRemainderWhenTooLittleWouldBeLeft() {
        val view = timeline(15_000)
        addSegment(view, 5_000, 2_000)
        assertEquals(5_000L, TimeLineRecorderView.sumDurationMs(view))
        addSegment(view, 9_000, 2_000)
        // 10 000 ms were left: a 9 000 ms segment would leave less than the minimum.
        assertEquals(15_000L, TimeLineRecorderView.sumDurationMs(view))
        assertTrue(view.hasEntries())
        // Segment, separator, segment.
        assertEquals(3, view.childCount)
    }
}
