/*
 * Renders a horizontal stretch transition. The fragment shader maps iTime over effectDuration to
 * t, reverses it with FLIP_DIRECTION, and rescales the texture x coordinate about one edge before
 * one sample of iChannel0. The Kotlin class supplies only the duration.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchright

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

internal class StretchRightTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : ShaderEffect(
    VERTEX_SHADER,
    FRAGMENT_SHADER,
    drawSize
) {

    /**
     * Resolved once, after ShaderEffect's initialisation; -1 for a missing name makes uploads
     * no-ops.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // Uploads only the duration; time is unused.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * Passes position and texture coordinate through unchanged.
 */
private val VERTEX_SHADER = """#version 300 es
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
 * FLIP_DIRECTION sets t = 1 - t, so the effect starts in the left-edge branch. At a quarter of the
 * duration, t = 0.75 becomes -0.25, s ≈ 0.339, and x in 0..1 samples 0..0.339. Past halfway it
 * switches to scaling about the right edge and eases back to s = 1.
 */
private val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    #define FLIP_DIRECTION
    
    uniform float effectDuration; //sec
    const float max_stretch = 500.;
    
    vec4 transition_stretch(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    #ifdef FLIP_DIRECTION
        t = 1.-t;
    #endif
        if( t < 0.5 )
        {
            float s = 1./(1. + t*t*t*t*max_stretch);
            uv.x = (uv.x-1.)*s + 1.;
        }
        else
        {
            t -= 1.;
            float s = 1./(1. + t*t*t*t*max_stretch);
            uv.x = uv.x*s;
        }
    
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_stretch(v_texCoord);
    }
    
""".trimIndent()
