package gesture

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TouchHandlerTest {

    private val heard = mutableListOf<String>()

    private val listener = object : GestureListener {
        override fun onTouchDown() { heard += "down" }
        override fun onDragStart() { heard += "dragStart" }
        override fun onDragEnd() { heard += "dragEnd" }
        override fun onMove(dx: Float, dy: Float, previousFocusX: Float, previousFocusY: Float) { heard += "move $dx $dy" }
        override fun onDoubleTap() {}
        override fun onLongPress() {}
        override fun onScaleStart() { heard += "scaleStart" }
        override fun onScale(scale: Float) { heard += "scale $scale" }
        override fun onScaleEnd() { heard += "scaleEnd" }
        override fun onRotate(angle: Float) {}
    }

    private fun event(action: Int, vararg xy: Float): MotionEvent {
        val count = xy.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun aDragMovesFromWhereTheFingerWentDownAndAPinchScalesByItsSpan() {
        val handler = TouchHandler(listener, TouchHandler.DRAG or TouchHandler.SCALE)
        handler.handle(event(MotionEvent.ACTION_DOWN, 10f, 10f))
        handler.handle(event(MotionEvent.ACTION_MOVE, 30f, 15f))
        handler.handle(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30f, 15f, 130f, 15f))
        handler.handle(event(MotionEvent.ACTION_MOVE, 30f, 15f, 230f, 15f))
        handler.handle(event(MotionEvent.ACTION_UP, 30f, 15f))
        assertEquals(listOf("down", "dragStart", "move 20.0 5.0", "dragEnd", "scaleStart", "scale 2.0", "scaleEnd"), heard)
    }
}
