package app.lut

import android.graphics.Bitmap
import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LutEffectTest {

    @Test
    fun cubeImageGivesALutRendererOthersAreRefused() {
        // 64 x 64 texels hold a cube of side 16: 16 tiles of 16 x 16
        val lut = LutEffect("luts/warm.png", Size(1280, 720), Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
        assertEquals("luts/warm.png", lut.cacheKey)
        assertTrue(lut.createEffectRenderer(Size(1280, 720)) is LutRenderer)

        val error = assertThrows(RuntimeException::class.java) {
            LutEffect("luts/odd.png", Size(1280, 720), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        }
        assertEquals(" Wrong LUT Side ", error.message)
    }
}
