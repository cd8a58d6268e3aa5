package transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.VertexBufferProvider
import com.fenriro.sdk.core.effects.EffectRendererFactory
import java.util.UUID
import app.media.ModeFactory

class RendererEffect : EffectRendererFactory {
    override val type: Int
        get() = 8
    override val uuid: UUID = UUID.randomUUID()
    /**
     * Each call returns a new AudioSender; drawSize is not used.
     */
    override fun createEffectRenderer(drawSize: Size): l = AudioSender()
    override val renderParamsProvider: VertexBufferProvider
        get() = ModeFactory(4 * 3)
    /**
     * The key is the class name, so every instance shares it even though each has its own uuid.
     */
    override val cacheKey = RendererEffect::class.java.simpleName
}
