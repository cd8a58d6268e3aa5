package app.timeline2

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineDragTouchListenerTest {

    private val calls = mutableListOf<String>()
    private val listener = TimelineDragTouchListener(object : TimelineDragCallback {
        override fun onDragStart(view: View) {}
        override fun onDragMove(view: View, aX: Float, aY: Float) {
            calls.add("move $aX")
        }
        override fun onDragEnd(view: View, aY: Float) {
            calls.add("end $aY")
        }
    })

    private fun event(action: Int, x: Float) = MotionEvent.obtain(0, 0, action, x, x, 0)

    @Test
    fun onlyTheTouchedViewDragsAndABurstOfMovesGivesOneMoveWithTheNewest() {
        val view = View(RuntimeEnvironment.getApplication())
        assertFalse(listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 1f)))

        listener.touchedView = view
        shadowOf(Looper.getMainLooper()).pause()
        assertTrue(listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 10f)))
        assertTrue(listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 20f)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(listener.onTouch(view, event(MotionEvent.ACTION_UP, 30f)))

        assertEquals(listOf("move 20.0", "end 30.0"), calls)
        assertFalse(listener.isTouching)
    }

    @Test
    fun aMoveStillQueuedWhenTheFingerLiftsIsDropped() {
        val view = View(RuntimeEnvironment.getApplication())
        listener.touchedView = view
        shadowOf(Looper.getMainLooper()).pause()
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 10f))
        listener.onTouch(view, event(MotionEvent.ACTION_UP, 30f))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("end 30.0"), calls)
    }
}
