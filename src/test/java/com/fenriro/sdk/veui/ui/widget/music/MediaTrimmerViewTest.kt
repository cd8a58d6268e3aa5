package com.fenriro.sdk.veui.ui.widget.music

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trimmer.TrimmerCursorListener

@RunWith(RobolectricTestRunner::class)
class MediaTrimmerViewTest {

    private fun touch(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, 10f, 0)
        view.onTouchEvent(event)
        event.recycle()
    }

    @Test
    fun seekingDragPausesReportsTheCursorPercentAndResumes() {
        val view = MediaTrimmerView(RuntimeEnvironment.getApplication())
        val calls = mutableListOf<String>()
        view.onTrimmerCursorChangeListener = object : TrimmerCursorListener {
            override fun onCursorChange(progress: Float) { calls += "cursor $progress" }
            override fun onSeekDone(progress: Float) { calls += "seek $progress" }
            override fun pause() { calls += "pause" }
            override fun play() { calls += "play" }
        }
        // 12 px handles on each side leave a 388 px content area starting at x = 12.
        view.measure(View.MeasureSpec.makeMeasureSpec(412, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 412, 100)

        touch(view, MotionEvent.ACTION_DOWN, 206f)
        touch(view, MotionEvent.ACTION_MOVE, 109f)
        touch(view, MotionEvent.ACTION_UP, 109f)

        assertEquals("pause", calls.first())
        // (109 - 12) / 388 = 25 % of the content area.
        assertEquals(listOf("seek 25.0", "play"), calls.takeLast(2))
        assertEquals(25f, view.playerPositionProgress, 0.001f)
    }
}
