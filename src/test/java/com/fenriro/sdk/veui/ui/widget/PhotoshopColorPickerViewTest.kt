package com.fenriro.sdk.veui.ui.widget

import android.graphics.Color
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhotoshopColorPickerViewTest {

    private val picked = mutableListOf<Int>()
    private val view = PhotoshopColorPickerView(RuntimeEnvironment.getApplication(), null).apply {
        layout(0, 0, 200, 100)
        setColor(Color.GREEN)
        onColorSelectedCallback = { picked += it }
    }

    private fun touch(x: Float, y: Float) =
        view.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0))

    @Test
    fun touchPicksSaturationAcrossAndValueDownOfTheChosenHue() {
        touch(50f, 25f)
        // Outside the square the point is clamped to its last pixel.
        touch(500f, -10f)

        assertEquals(
            listOf(
                Color.HSVToColor(floatArrayOf(120f, 0.25f, 0.75f)),
                Color.HSVToColor(floatArrayOf(120f, 199f / 200f, 1f))
            ),
            picked
        )
        assertEquals(picked.last(), view.selectedColor)
    }
}
