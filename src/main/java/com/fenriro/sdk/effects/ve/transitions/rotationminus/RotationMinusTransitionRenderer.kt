/*
 * Renders a rotating transition on the GPU. The shader turns iTime/effectDuration into progress t,
 * clamped to [0,1], and rotates the image about its centre by t*t full turns, correcting for
 * aspect. Coordinates are mirror-wrapped so the frame stays filled. Eight samples at slightly
 * later t are averaged for motion blur. For example, iTime 1 with effectDuration 2 gives t 0.5,
 * which is a quarter turn, and t 1 is one whole turn, so the last frame matches the first.
 * FLIP_ROTATION_DIRECTION is defined here and selects the matrix with the opposite sine signs from
 * the plus variant.
 */
package com.fenriro.sdk.effects.ve.transitions.rotationminus

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * Rotation transition renderer that passes the effect duration to the shader
 */
class RotationMinusTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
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
""", """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    #define FLIP_ROTATION_DIRECTION
    
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t, float aspect )
    {
        t = t*t*6.2831853;
        float s = sin(t);
        float c = cos(t);
    #ifdef FLIP_ROTATION_DIRECTION
        mat2 r = mat2( c, -s, s, c );
    #else
        mat2 r = mat2( c, s, -s, c );
    #endif
    
        uv -= 0.5;
        uv.x *= aspect;
        uv = r * uv;
        uv.x /= aspect;
        uv += 0.5;
    
        return abs(mod(uv+1.,2.)-1.);
    }
    
    vec4 transition_rotation(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        vec2 sz = vec2(textureSize(iChannel0,0));
        float aspect = sz.x/sz.y;
    
    
        const int num_samples = 8;
        const float dt = 0.005;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod( iChannel0, uv_for_t( uv, t, aspect ), 0. ).xyz;
            t += dt*(1.-2.*abs(t*t-0.5));
        }
        c *= 1./float(num_samples);
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_rotation(v_texCoord);
    }
    """, drawSize
) {

    // This is looked up once, after the ShaderEffect constructor has run, so a GL context must be
    // current. If the linker drops the uniform, the location is -1, which glUniform calls ignore.
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    // This only uploads the duration. glUniform1f writes to the program currently in use, so this
    // must run while this shader is bound.
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
