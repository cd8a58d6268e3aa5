/*
 * Reports effect type 8 and returns a random UUID made once per instance. It returns a new
 * AudioSender for any draw size and a ModeFactory built with 12. The cache key is the class's
 * simple name, so all instances share it although their UUIDs differ.
 */
package transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.VertexBufferProvider
import com.fenriro.sdk.core.effects.EffectRendererFactory
import java.util.UUID
import app.media.ModeFactory

class RendererEffect : EffectRendererFactory {
    override fun getType(): Int = 8
    private val uuid: UUID = UUID.randomUUID()
    override fun getUuid(): UUID = uuid
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = AudioSender()
    override fun getRenderParamsProvider(): VertexBufferProvider = ModeFactory(4 * 3)
    override fun getCacheKey(): String = RendererEffect::class.java.simpleName
}
