/*
 * Renders a zoom transition on one input texture. First the image shrinks into the centre while
 * the border fills with the centre pixel's colour. Then it grows back out from a single centre
 * sample to the full frame. Progress is iTime/effectDuration, clamped to 0..1 and flipped, so the
 * shader's else branch plays in the first half. The Kotlin side only uploads effectDuration.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityminus

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.ShaderEffect

class InfinityMinusTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    ShaderEffect(vertexShader, fragmentShader, drawSize) {

    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    companion object {
        private val vertexShader =
            """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""

        /**
         * Take effectDuration 2 and iTime 0.5. Progress is 0.25 and the flipped t is 0.75, so the
         * else branch runs with t 0.5 and zoom_t 0.5. Here uv is divided by 0.6 and the blend
         * toward a=1 stays 0, which leaves a vignetted box with the centre colour outside it. At
         * the end, t reaches 1 in the if branch, uv is unchanged, and the plain image shows.
         */
        private val fragmentShader =
            """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    #define FLIP_DIRECTION
    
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
    """
    }
}
