/*
 * Renders a blink transition as one fullscreen pass. The pass darkens the input texture everywhere
 * outside the overlap of two large soft-edged circles, one above centre and one below. The Kotlin
 * side only uploads effectDuration each frame, and the time argument is unused here. The fragment
 * shader derives all of its geometry from iTime, effectDuration and the texture size.
 */
package com.fenriro.sdk.effects.ve.transitions.blink

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.ShaderEffect

class BlinkTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    ShaderEffect(vertexShader, fragmentShader, drawSize) {

    /**
     * Resolved once, after the superclass constructor has built mProgramHandle; if GL returns -1,
     * every later glUniform1f call is silently ignored.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // The program is expected to be current when this runs, because glUniform1f writes into
        // whichever program is in use.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    companion object {
        private const val vertexShader =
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
         * The value t folds 0..1 into 1→0→1. The circle centres (0,±C) slide from ±10 to 0, and
         * the inner radius R1 grows from 9.6 to the corner distance sqrt(1+aspect²). At iTime 0 or
         * effectDuration, the two 10-radius discs only touch at the origin, so a=0 and the frame
         * is black. At effectDuration/2 both discs cover the corners, so a=1 and the full image
         * shows.
         */
        private const val fragmentShader =
            """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    
    uniform float effectDuration; //sec
    
    vec4 transition_blink(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
    
        t = abs(1.-t*2.);
    
        vec2 sz = vec2(textureSize(iChannel0,0));
        float aspect = sz.x/sz.y;
        
    
        vec2 v = (uv*2.-1.);
        v.x *= aspect;
    
        const float falloff_size = 0.4;
        float R01 = sqrt( 1. + aspect*aspect );
        float R00 = R01 + falloff_size;
        const float C0 = 0.f;
    
        const float R10 = 10.f;
        const float R11 = R10 - falloff_size;
        const float C1 = R10;
    
        float C = mix( C1, C0, t );
        float R0 = mix( R10, R00, t );
        float R1 = mix( R11, R01, t );
    
        float r_p = length( v + vec2(0.,C) );
        float r_m = length( v - vec2(0.,C) );
        
        float a_p = clamp( 1. - (r_p - R1)/(R0-R1), 0., 1. );
        float a_m = clamp( 1. - (r_m - R1)/(R0-R1), 0., 1. );
        float a = a_p*a_m;
    
        return vec4(c*a, 1.);
    }
    
    void main()
    {
        frag_color = transition_blink(v_texCoord);
    }
    """
    }
}
