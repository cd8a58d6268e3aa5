package jallalio

import android.graphics.Color
import io.ion.app.R
import jallalio.ColorPalette.Companion.findColorResource
import jallalio.ColorPalette.Companion.resolveColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ColorPaletteTest {

    @Test
    fun filledTextGetsTheColourAsBackgroundAndAReadableGlyphColour() {
        assertEquals(R.color.text_color_yellow, R.color.text_color_yellow.resolveColor(true))
        assertEquals(R.color.text_color_black, R.color.text_color_yellow.resolveColor(false))
        assertEquals(R.color.text_color_white, R.color.text_color_blue.resolveColor(false))
        // An id outside the palette is read as the default colour.
        assertEquals(R.color.text_color_black, 12345.resolveColor(false))
    }

    @Test
    fun findsAPaletteColourByItsValue() {
        val context = RuntimeEnvironment.getApplication()

        assertEquals(R.color.text_color_red, findColorResource(context, context.getColor(R.color.text_color_red)))
        assertNull(findColorResource(context, Color.rgb(1, 2, 3)))
    }
}
