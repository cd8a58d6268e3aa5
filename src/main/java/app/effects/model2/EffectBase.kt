/*
 * Base for effects that hold a fixed uuid and quad vertices, and the vertices also serve as the
 * render parameter provider. The subclasses shown add the renderer, type, cache key and copy.
 */
package app.effects.model2

import app.hardware.Copyable
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.VertexBufferProvider
import java.util.UUID

abstract class EffectBase(
    private val customUuid: UUID,
    val params: QuadVertices
) : EffectRendererFactory, Copyable {
    override fun getUuid(): UUID = customUuid

    override fun getRenderParamsProvider(): VertexBufferProvider =
        params
}
