/*
 * Describes an effect built on one bitmap, whose renderer draws that bitmap at the requested size.
 * The variant only decides the reported type, and it is normalized when the effect is copied.
 */
package app.effects.model2

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.QuadVertices
import java.util.UUID

/**
 * Effect with single bitmap
 */
class BitmapEffect(
    customUuid: UUID,
    private val bitmap: Bitmap,
    params: QuadVertices,
    private val variant: Int
): EffectBase(customUuid, params) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        BitmapEffectRenderer(bitmap, drawSize)

    /**
     * Variant 0 reports 10, and variant 1 or any other value reports 7.
     */
    override fun getType(): Int =
        when (variant) {
            0 -> 10
            1 -> 7
            else -> 7
        }

    /**
     * Copies keep the same bitmap, so an effect and its copies give the same key.
     */
    override fun getCacheKey(): String =
        bitmap.toString()

    /**
     * The copy shares the uuid and bitmap but gets its own params. Any variant other than 0
     * becomes 1, which keeps the same reported type.
     */
    override fun createCopy(): Any {
        val params = params.createCopy()
        return when (variant) {
            0 -> BitmapEffect(uuid, bitmap, params = params, variant = 0)
            1 -> BitmapEffect(uuid, bitmap, params = params, variant = 1)
            else -> BitmapEffect(uuid, bitmap, params = params, variant = 1)
        }
    }
}
