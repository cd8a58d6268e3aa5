/*
 * Builds renderers that draw a watermark bitmap over frames of a given size. On the first
 * createEffectRenderer call, the bitmap is scaled and its quad corners are computed from the
 * alignment, and both are stored in lateinit fields. Later calls reuse them even if the draw size
 * differs. getRenderParamsProvider reads the stored corners, so it needs a prior
 * createEffectRenderer call.
 */
package app.watermark

import android.graphics.Bitmap
import android.util.Size
import app.effects.model2.BitmapEffectRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.VertexBufferProvider
import java.util.UUID
import kotlin.math.max
import kotlin.math.roundToInt

class WatermarkEffect(
    private val initialBitmap: Bitmap,
    private val alignment: WatermarkAlignment
) : EffectRendererFactory {

    /**
     * Chosen once per instance, so every renderer from this factory reports the same identity.
     */
    private val uuid = UUID.randomUUID()
    private lateinit var drawBitmap: Bitmap
    private lateinit var params: VertexBufferProvider

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        if (!this::drawBitmap.isInitialized) {
            // Scale the watermark so its longer side takes a quarter of the matching draw side
            initialBitmap.run {
                // The longer side sets the scale, and a tie uses width: a 400x100 bitmap on a
                // 1080-wide area gets 0.25*1080/400 = 0.675 and becomes 270x68.
                val scale: Float = when (max(width, height)) {
                    width -> (0.25F) * drawSize.width / width
                    else -> (0.25F) * drawSize.height / height
                }

                Bitmap.createScaledBitmap(
                    this,
                    (width * scale).roundToInt(),
                    (height * scale).roundToInt(),
                    true
                )
            }.let { scaledBitmap ->
                val size = Size(scaledBitmap.width, scaledBitmap.height)
                val quadVertices = when (alignment) {
                    is WatermarkConfig -> {
                        val offset = alignment.offset
                        // Places the quad so it ends at the draw width minus the offset and at the
                        // full draw height, with no vertical margin. Corners are given left-top,
                        // right-top, left-bottom, right-bottom.
                        QuadVertices(
                            (drawSize.width - size.width) - offset,
                            (drawSize.height - size.height) - 0.0f,
                            drawSize.width - offset,
                            (drawSize.height - size.height) - 0.0f,
                            (drawSize.width - size.width) - offset,
                            drawSize.height - 0.0f,
                            drawSize.width - offset,
                            drawSize.height - 0.0f,
                        )
                    }

                    is WatermarkFallback -> {
                        // Centers the quad: a 270x68 watermark on a 1080x1920 area spans x 405 to
                        // 675 and y 926 to 994.
                        QuadVertices(
                            (drawSize.width - size.width) / 2.0f,
                            (drawSize.height - size.height) / 2.0f,
                            drawSize.width - (drawSize.width - size.width) / 2.0f,
                            (drawSize.height - size.height) / 2.0f,
                            (drawSize.width - size.width) / 2.0f,
                            drawSize.height - (drawSize.height - size.height) / 2.0f,
                            drawSize.width - (drawSize.width - size.width) / 2.0f,
                            drawSize.height - (drawSize.height - size.height) / 2.0f,
                        )
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                drawBitmap = scaledBitmap
                params = quadVertices

                // createScaledBitmap can hand back the source itself when the size is unchanged,
                // so the original is recycled only when a new copy replaced it.
                if (scaledBitmap != initialBitmap) {
                    initialBitmap.recycle()
                }
            }
        }


        return BitmapEffectRenderer(drawBitmap, drawSize)
    }

    override fun getType(): Int = 5

    override fun getUuid(): UUID = uuid

    override fun getCacheKey(): String = initialBitmap.toString()

    override fun getRenderParamsProvider(): VertexBufferProvider = params
}
