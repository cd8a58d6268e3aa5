package app.watermark

import android.graphics.Bitmap
import android.util.Size
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatermarkEffectTest {

    private fun quad(alignment: WatermarkAlignment): FloatArray {
        val effect = WatermarkEffect(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), alignment)
        effect.createEffectRenderer(Size(1080, 1920))
        val buffer = effect.renderParamsProvider.vertexBuffer
        return FloatArray(8) { buffer.get(it) }
    }

    @Test
    fun watermarkTakesAQuarterOfTheWidthInTheCornerOrCentre() {
        // 400x200 scaled by 0.25 * 1080 / 400 gives 270x135
        assertArrayEquals(
            floatArrayOf(794f, 1785f, 1064f, 1785f, 794f, 1920f, 1064f, 1920f),
            quad(WatermarkConfig(16f)), 0.01f
        )
        assertArrayEquals(
            floatArrayOf(405f, 892.5f, 675f, 892.5f, 405f, 1027.5f, 675f, 1027.5f),
            quad(WatermarkFallback), 0.01f
        )
    }
}
