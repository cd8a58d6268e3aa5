package gesture

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinchZoomDetectorTest {

    private val scales = mutableListOf<Float>()
    private val detector = PinchZoomDetector(object : PinchListener {
        override fun beginPinch() {}
        override fun endPinch() {}
        override fun onScaleChanged(scale: Float) {
            scales.add(scale)
        }
    })

    private fun event(action: Int, vararg xs: Float): MotionEvent {
        val ids = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 0f } }
        return MotionEvent.obtain(0, 0, action, xs.size, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun scaleIsTheSpacingOverTheStartSpacingAndRepeatsAreNotReported() {
        detector.handleEvent(event(MotionEvent.ACTION_DOWN, 100f))
        detector.handleEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 300f))
        detector.handleEvent(event(MotionEvent.ACTION_MOVE, 100f, 400f))
        detector.handleEvent(event(MotionEvent.ACTION_MOVE, 100f, 400f))
        detector.handleEvent(event(MotionEvent.ACTION_MOVE, 50f, 150f))

        assertEquals(listOf(1.5f, 0.5f), scales)
    }

    @Test
    fun movesWithOnePointerReportNothing() {
        detector.handleEvent(event(MotionEvent.ACTION_DOWN, 100f))
        detector.handleEvent(event(MotionEvent.ACTION_MOVE, 200f))

        assertEquals(emptyList<Float>(), scales)
    }
}
