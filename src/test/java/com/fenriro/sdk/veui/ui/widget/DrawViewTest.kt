package com.fenriro.sdk.veui.ui.widget

import android.os.Looper
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawViewTest {

    private val states = mutableListOf<Pair<Boolean, Boolean>>()
    private val view = DrawView(RuntimeEnvironment.getApplication()).apply {
        onRedoUndoChanged = { redo, undo -> states += redo to undo }
    }

    private fun touch(action: Int, x: Float, y: Float) {
        view.onTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0))
    }

    @Test
    fun fingerDownMoveUpDrawsOneStrokeThatCanBeUndone() {
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 50f, 40f)
        touch(MotionEvent.ACTION_UP, 50f, 40f)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, view.history.lines.size)
        assertNull(view.history.currentPath)
        assertEquals(false to true, states.last())
        assertEquals(false, view.drawScheduled)
    }
}
