/*
 * Renders a fullscreen pass that goes from black to pure white and then to the input image, in
 * three equal thirds of effectDuration. Only the duration uniform is uploaded here each frame.
 */
package com.fenriro.sdk.effects.ve.transitions.fadingfromwhite

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.ShaderEffect

class FadingFromWhiteTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    ShaderEffect(vertexShader, fragmentShader, drawSize) {

    private val uniformDuration =
        GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    companion object {
        private const val vertexShader = """#version 300 es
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
         * The value t runs from -1 to 2 over the duration. With effectDuration 3, iTime 0 gives
         * black, 1 gives white (ww=1, wc=0), and 2 or later gives the unaltered image, since wc is
         * then 1 and ww is 0.
         */
        private const val fragmentShader =
            """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_fading_from_white(vec2 uv)
    {
        float t = iTime*(3./effectDuration) - 1.;
        float ww = clamp( 1.-abs( t ), 0., 1. );
        float wc = clamp( t, 0., 1. );
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( wc*c + ww, 1. );
    }
    
    void main()
    {
        frag_color = effect_fading_from_white(v_texCoord);
    }
    """
    }
}
