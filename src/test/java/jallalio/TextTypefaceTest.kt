package jallalio

import android.graphics.Typeface
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextTypefaceTest {

    @Test
    fun fontFileIsReadIntoADirectBufferForTheTextRenderer() {
        val font = File.createTempFile("font", ".ttf").apply { writeBytes(byteArrayOf(0, 1, 0, 0, 42)) }
        val buffer = TextTypeface("Test", Typeface.DEFAULT, font).loadFontBuffer(RuntimeEnvironment.getApplication())

        assertTrue(buffer.isDirect)
        assertEquals(5, buffer.remaining())
        assertEquals(42.toByte(), buffer.get(4))
        font.delete()
    }
}
