/*
 * Fades the input frame to black over the effect duration. A pass-through vertex shader feeds a
 * fragment shader that scales the sampled RGB by the remaining progress. The uniform location is
 * looked up once, and setupRender uploads the duration.
 */
package com.fenriro.sdk.effects.ve.transitions.intoDark

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * The factor is 1 - clamp(iTime/effectDuration, 0, 1): with a duration of 2, at iTime 0.5 colors
 * are scaled by 0.75, and from iTime 2 onward the output is black; alpha is always 1.
 */
class IntoDarkTransitionRenderer(
    drawSize: Size, private val effectDuration: Float
) : ShaderEffect(
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
    """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_into_dark(vec2 uv)
    {
        float t = 1. - clamp(iTime/effectDuration,0.,1.);
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( t*c, 1. );
    }
    
    void main()
    {
        frag_color = effect_into_dark(v_texCoord);
    }
    """,
    drawSize
) {
    private val uniformDuration: Int =
        GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    /**
     * Only the duration is uploaded; the time parameter is ignored.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
