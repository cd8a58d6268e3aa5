/*
 * Describes an animated GIF effect identified by its uri. Each renderer request builds a fresh
 * decoder from the factory, and copies share uuid, factory and uri while getting their own params.
 */
package app.effects.model2

import android.net.Uri
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.ve.media.GifDecoderFactory
import java.util.UUID

class GifEffect(
    customUuid: UUID,
    private val gifDecoderProvider: GifDecoderFactory,
    private val uri: Uri,
    params: QuadVertices
): EffectBase(customUuid, params) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = GifEffectRenderer(
        gifDecoderProvider.createDecoder(uri),
        drawSize
    )

    override fun getType(): Int = 2

    /**
     * Effects with the same uri share one cache key, whatever their params.
     */
    override fun getCacheKey(): String = uri.toString()

    override fun createCopy(): Any {
        val params = params.createCopy()
        return GifEffect(uuid, gifDecoderProvider, uri, params = params)
    }
}
