/*
 * Builds color-lookup renderers from a bitmap. The constructor reads the bitmap's size and derives
 * a byte buffer and a side length from it once, and it fails fast when the side is zero. Every
 * renderer made by createEffectRenderer reuses those values with the videoSize given here.
 */
package app.lut

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.core.effects.VertexBufferProvider
import com.fenriro.sdk.core.lut.LutUtils
import java.nio.ByteBuffer
import java.util.UUID

class LutEffect(
    pathKey: String,
    private val videoSize: Size,
    bitmap: Bitmap,
) : EffectRendererFactory {

    private val cacheKey = pathKey
    override fun getCacheKey(): String = cacheKey

    private val buffer: ByteBuffer = LutUtils.b(bitmap)

    private val width = bitmap.width
    private val height = bitmap.height

    private val lutSide = LutUtils.a(width, height)
        .also { if (it == 0) throw RuntimeException(" Wrong LUT Side ") }

    /**
     * The drawSize argument is ignored, and the output resolution always comes from videoSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        LutRenderer(
            buffer = buffer,
            lutWidth = width,
            lutHeight = height,
            lutSide = lutSide,
            resolution = videoSize,
        )

    override fun getType(): Int = 0
    /**
     * This is random per instance, so two effects built from the same pathKey share a cache key
     * but not a UUID.
     */
    private val uuid = UUID.randomUUID()
    override fun getUuid(): UUID = uuid

    // Provides no float buffer
    override fun getRenderParamsProvider(): VertexBufferProvider =
        VertexBufferProvider { null }
}
