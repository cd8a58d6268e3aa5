/*
 * Renders the mirrored-zoom transition about (0.3, 0.3) in the reverse direction, because
 * FLIP_DIRECTION is defined. uv_for_t receives 1 - t, so the frame first zooms out into mirrored
 * tiles and then in. As with the other renderers, the duration uniform's location is fetched once,
 * and setupRender uploads the value.
 */
package com.fenriro.sdk.effects.ve.transitions.retractionplus

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * With the flip, s = 2 - (1 - t) = 1 + t below t = 0.5, rising from 1 to 1.5, then drops to 0.5
 * and climbs back to 1. At t = 0.25, s = 1.25, and the corner (1,1) maps to 1.175, which the fold
 * mirrors to 0.825. The blur step uses the unflipped t, and since it is symmetric about 0.5 the
 * eight-sample spread matches the unflipped variant.
 */
class RetractionPlusTransitionRenderer(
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
    
    #define SINGLE_ITERATION
    #define FLIP_DIRECTION
    
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
    #ifdef FLIP_DIRECTION
        t = 1. - t;
    #endif
        float s = -t+(t<0.5?1.:2.);
        uv -= 0.3;
        uv = s * uv;
        uv += 0.3;
    
        return abs(mod(uv+1.,2.)-1.);
    }
    
    vec4 transition_retraction(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.01;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod( iChannel0, uv_for_t( uv, t ), 0. ).xyz;
            t += dt*(1.-2.*abs(t-0.5));
        }
        c *= 1./float(num_samples);
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_retraction(v_texCoord);
    }
    """,
    drawSize
) {
    private val uniformDuration: Int =
        GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    // The time parameter is ignored; only the duration is sent each time.
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
