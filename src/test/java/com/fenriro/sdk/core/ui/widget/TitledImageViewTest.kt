package com.fenriro.sdk.core.ui.widget

import android.view.View
import android.widget.LinearLayout
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TitledImageViewTest {

    private fun view(vararg attributes: Pair<Int, String>): TitledImageView {
        val builder = Robolectric.buildAttributeSet()
        attributes.forEach { (attr, value) -> builder.addAttribute(attr, value) }
        return TitledImageView(RuntimeEnvironment.getApplication(), builder.build())
    }

    @Test
    fun titleGoesBeforeTheImageWhenPlacedAtStart() {
        val view = view(R.attr.description to "Cut", R.attr.description_position to "start")
        assertEquals(LinearLayout.HORIZONTAL, view.orientation)
        assertSame(view.binding.titledImageTextContainer, view.getChildAt(0))
        assertEquals("Cut", view.getDescription().toString())
        assertEquals(View.VISIBLE, view.binding.titledImageText.visibility)
    }

    @Test
    fun titleStaysHiddenWithoutAPosition() {
        val view = view(R.attr.description to "Cut", R.attr.description_position to "none")
        assertEquals(LinearLayout.VERTICAL, view.orientation)
        assertSame(view.binding.titledImageImage, view.getChildAt(0))
        assertEquals(View.GONE, view.binding.titledImageText.visibility)
    }
}
