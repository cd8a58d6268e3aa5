/*
 * Draws a mirrored-scroll transition on the GPU: the fragment shader shifts texture coordinates
 * along x, mirrors them back into 0..1 and averages eight samples as motion blur, while Kotlin
 * only supplies effectDuration.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredleft

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * Progress t is iTime/effectDuration clamped to 0..1. Example: x=0.3 at t=0.5 shifts by 1 to 1.3,
 * folding to abs(mod(2.3,2)-1)=0.7; at t=1 the shift of 2 folds back to 0.3, so the end frame is
 * unshifted. Blur steps of 0.005*(1-2|t-0.5|) peak mid-way and vanish at both ends.
 */
internal class ScrollMirroredLeftTransitionRenderer(
    drawSize: Size,
    effectDuration: Float
) :
    ShaderEffect(
        vertexShader = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
        fragmentShader = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    #define SINGLE_ITERATION
    #define SCROLL_AXIS 0 // 1 for vertical
    //#define FLIP_DIRECTION
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
    #ifdef FLIP_DIRECTION
        uv[SCROLL_AXIS] -= 2.*smoothstep(0.,1.,t);
    #else
        uv[SCROLL_AXIS] += 2.*smoothstep(0.,1.,t);
    #endif
        return abs(mod(uv+1.,2.)-1.);
    }
    
    vec4 transition_scroll(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.005;
    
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
        frag_color = transition_scroll(v_texCoord);
    }
    """,
        targetSize = drawSize
    ) {
    private val effectDuration = effectDuration
    // Needs mProgramHandle linked and a GL context current at construction; a -1 location makes
    // the upload a no-op.
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    // glUniform1f writes to the program in use, so this only takes effect while mProgramHandle is
    // bound.
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
