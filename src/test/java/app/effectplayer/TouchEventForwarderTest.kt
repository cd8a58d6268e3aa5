package app.effectplayer

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.fenriro.sdk.effect_player.InputManager
import com.fenriro.sdk.effect_player.Touch
import holder.ProgressAnimationHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TouchEventForwarderTest {

    private fun event(action: Int, x: Float, y: Float): MotionEvent {
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, x, y, 0)
    }

    @Test
    fun touchesAreNormalizedWithYUpAndEndedTouchesAreReleased() {
        val view = View(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 1000, 500)
        val input = InputManager()
        val forwarder = TouchEventForwarder(ProgressAnimationHolder(25, input))

        assertTrue(forwarder.onTouch(view, event(MotionEvent.ACTION_DOWN, 250f, 125f)))
        assertEquals(mapOf(0L to Touch(-0.5f, 0.5f, 0L)), input.activeTouches)

        assertTrue(forwarder.onTouch(view, event(MotionEvent.ACTION_UP, 250f, 125f)))
        assertTrue(input.activeTouches.isEmpty())
    }

    @Test
    fun otherActionsAreLeftToTheView() {
        val view = View(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 100, 100)
        val forwarder = TouchEventForwarder(ProgressAnimationHolder(25, InputManager()))
        assertFalse(forwarder.onTouch(view, event(MotionEvent.ACTION_OUTSIDE, 1f, 1f)))
    }
}
