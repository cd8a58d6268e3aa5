package video.pixelformat

import com.fenriro.sdk.effect_player.ColorRange
import com.fenriro.sdk.effect_player.ColorStd
import com.fenriro.sdk.types.PixelFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PixelFormatSpecTest {

    @Test
    fun yuvFormatsTakeStandardAndRangeFromTheirNamesAndRgbaItsFourBytes() {
        assertEquals(ColorStd.BT709, PixelFormatSpec.I420_BT709_VIDEO.colorStandard)
        assertEquals(ColorRange.VIDEO, PixelFormatSpec.I420_BT709_VIDEO.colorRange)
        assertEquals(ColorStd.BT601, PixelFormatSpec.I420_BT601_FULL.colorStandard)
        assertEquals(ColorRange.FULL, PixelFormatSpec.I420_BT601_FULL.colorRange)
        assertNull(PixelFormatSpec.I420_BT601_FULL.pixelFormat)
        assertEquals(PixelFormat.RGBA, PixelFormatSpec.BPC8_RGBA.pixelFormat)
        assertEquals(4, PixelFormatSpec.BPC8_RGBA.bytesPerPixel)
        assertNull(PixelFormatSpec.BPC8_RGBA.colorRange)
    }
}
