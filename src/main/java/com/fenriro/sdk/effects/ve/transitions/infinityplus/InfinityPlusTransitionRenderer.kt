/*
 * Renders a two-phase zoom transition on a full-screen quad. In the first half the view zooms into
 * the frame's center until only the center texel's color remains; in the second half the image
 * reappears as a small picture in that color and grows to fill the frame. The vertex shader passes
 * position and texture coordinates through unchanged, so all the work is in the fragment shader,
 * driven by iTime and the effectDuration uniform. The uniform location is looked up once when the
 * renderer is built, and the duration is uploaded again in setupRender.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityplus

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * Progress t is iTime/effectDuration clamped to [0,1]. Below 0.5, u = 1 - 2t scales coordinates
 * about the center by smoothstep(u): at t = 0.25, u = 0.5 and the scale is 0.5, so only the
 * central half is sampled and the picture appears twice as large. At 0.5 and above, coordinates
 * are divided by zoom_t*1.2, and texels outside the unit box take the center color. The weight a,
 * which is 1 - x² times 1 - y², fades the edges, then rises to 1 while zoom_t goes from 0.833 to
 * 1, so at t = 1 the unmodified image shows.
 */
class InfinityPlusTransitionRenderer(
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
    //#define FLIP_DIRECTION
    
    uniform float effectDuration; //sec
    
    vec4 transition_infinity(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    #ifdef FLIP_DIRECTION
        t = 1.-t;
    #endif
    
        vec3 c;
        if( t < 0.5 )
        {
            t = 1. - t*2.;
            uv = mix(smoothstep(0.,1.,uv),uv,t*t*0.75+0.25);
            uv = uv*2. - 1.;
            uv *= smoothstep(0.,1.,t);
            uv = uv*0.5 + 0.5;
            c = textureLod( iChannel0, uv, 0. ).xyz;
        }
        else
        {
            vec3 center_color = textureLod( iChannel0, vec2(0.5), 0. ).xyz;
    
            t = t*2. - 1.;
    
            float zoom_t = smoothstep(0.,1.,t);
    
            uv = mix(smoothstep(0.,1.,uv),uv,t*t*0.75+0.25);
            uv = uv*2. - 1.;
            uv /= clamp(zoom_t*1.2,0.,1.);
    
            vec2 axy = 1.-uv*uv;
            vec2 uvbox = 1. - step(1.,abs(uv));
            float a = uvbox.x*uvbox.y*axy.x*axy.y;
            a = mix(a,1.,clamp((zoom_t*1.2-1.)/0.2,0.,1.));
    
            uv = uv*0.5 + 0.5;
    
            c = textureLod( iChannel0, uv, 0. ).xyz;
    
            c = mix( center_color, c, a );
        }	
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_infinity(v_texCoord);
    }
    """,
    drawSize
) {
    // The superclass constructor runs before this initializer, so mProgramHandle is already set
    // when the location is queried; a name the program lacks yields -1, and GL ignores uploads to
    // -1.
    private val uniformDuration: Int =
        GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    // The time argument is unused here; only the fixed duration is sent, and the shader divides
    // iTime by it to get progress.
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
