/*
 * Renders a transition that pulls the sampling coordinates of iChannel0 toward the centre and then
 * releases them, with motion blur. The Kotlin class supplies only effectDuration. The fragment
 * shader turns iTime over that duration into a phase t from -1 to 1 and averages eight warped
 * samples.
 */
package com.fenriro.sdk.effects.ve.transitions.stretching2

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

internal class Stretching2TransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : ShaderEffect(
VERTEX_SHADER,
FRAGMENT_SHADER,
drawSize
) {

    /**
     * Looked up once, after ShaderEffect's initialisation has set mProgramHandle; a name missing
     * from the program gives -1, which glUniform1f ignores.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    /**
     * Uploads only the duration; the time argument is not used here.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * Passes the position and texture coordinate through unchanged.
 */
private val VERTEX_SHADER =  """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }

""".trimIndent()

/**
 * Because SINGLE_ITERATION is defined, t = clamp(iTime/effectDuration, 0, 1)*2 - 1. At 0.5 s of a
 * 1 s effect, t = 0 and abs_t = 1, which halves the centre column's y and the top row's x. At t =
 * ±1 the mapping is the identity. Negative t mirrors uv.y. Each of the eight samples advances t by
 * 0.02*(1-|t|).
 */
private val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
        float abs_t = 1. - t*t;
    
        uv.y = t < 0. ? 1. - uv.y : uv.y;
    
        uv.x = uv.x*2. - 1.;
    
        float uvx = uv.x*mix( 1. - abs_t*0.5, 1., 1. - uv.y*uv.y*uv.y );
        float uvy = uv.y*mix( 1. - abs_t*0.5, 1., 1. - cos(uv.x*1.570796*0.5) );
    
        uv.x = uvx*0.5 + 0.5;
        
        uv.y = t < 0. ? 1. - uvy : uvy;
    
        return uv;
    }
    
    vec4 transition_stretching2(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. )*2.-1.;
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*4.-2., -1., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.02;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod( iChannel0, uv_for_t( uv, t ), 0. ).xyz;
            t += dt*( 1. - abs(t) );
        }
        c *= 1./float(num_samples);
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_stretching2(v_texCoord);
    }
    
""".trimIndent()
