package transition

import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffectRenderer

/**
 * The renderer of the plain transition ([RendererEffect]): each frame passes through unchanged, so
 * the clips meet in a cut. Its shader reads no resolution, so it is given none.
 */
class AudioSender : ShaderEffectRenderer(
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

    uniform sampler2D iChannel0;

    in vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
        frag_color = texture(iChannel0, texCoordVarying);
    }
""",
    Size(0, 0)
)
