/*
 * Builds a shader renderer that zooms the input texture about its centre over time, as a factory
 * the effect pipeline can cache and identify. `createEffectRenderer` writes `durationMs` and the
 * direction into the fragment shader source as float literals, so each factory produces one fixed
 * shader. The forward effect divides the centred texture coordinates by a factor that grows from
 * 1.0 to 1.1. The backward effect shrinks that factor from 1.1 to 1.0.
 */
package app.effects3

import com.fenriro.sdk.core.effects.ShaderEffectRenderer
import app.media.ModeFactory
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.VertexBufferProvider
import com.fenriro.sdk.core.effects.EffectRendererFactory
import android.util.Size
import java.util.UUID

class ZoomTransitionEffect(
    private val forward: Boolean,
    private val durationMs: Int
) : EffectRendererFactory {

    /**
     * Random for each instance, so two factories with equal settings share a cache key but never a
     * UUID.
     */
    private val uuid: UUID = UUID.randomUUID()

    override fun getRenderParamsProvider(): VertexBufferProvider {
        return ModeFactory(12)
    }

    override fun getUuid(): UUID {
        return uuid
    }

    override fun getType() = 1

    override fun getCacheKey(): String {
        // For example, 500 ms forward gives the class name followed by "500true".
        return ZoomTransitionEffect::class.java.name + durationMs + forward
    }

    override fun createEffectRenderer(preferredSize: Size): EffectRenderer {
        // Becomes the shader literal "1.0" or "-1.0". It chooses the start factor and the sign of
        // the growth: at iTime equal to durationMs, zoom is 0.1, so forward ends at 1.1 and
        // backward ends at 1.0.
        val forwardNum = if (forward) 1 else -1
        return object : ShaderEffectRenderer(
            """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
""",
            """#version 300 es
    precision highp float;

    uniform float iTime;
    uniform sampler2D iChannel0;

    in vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
    
        float timeMove = ${durationMs}.0;
        float directionMove = ${forwardNum}.0;
        float zoomMax = 10.0 / 100.0;
        float zoomStart = directionMove > 0.0 ? 1.0 : 1.0 + zoomMax;   
        float zoom = iTime / timeMove * zoomMax;
        vec2 uv = (texCoordVarying - 0.5) / (zoomStart + directionMove * zoom) + 0.5;
        frag_color = texture(iChannel0, uv);
    }
""",
            preferredSize
        ) {}
    }
}
