/*
 * Fades the input texture in from black by scaling its colour linearly with elapsed time. It
 * reaches the full image at effectDuration and holds it afterwards. The renderer only uploads the
 * duration uniform each frame.
 */
package com.fenriro.sdk.effects.ve.transitions.fromDark

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.ShaderEffect

class FromDarkTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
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
         * With effectDuration 2 and iTime 0.5, t is 0.25, so the frame shows a quarter of the
         * source brightness. Times past the duration clamp t to 1, and alpha is always 1.
         */
        private const val fragmentShader =
            """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_from_dark(vec2 uv)
    {
        float t = clamp(iTime/effectDuration,0.,1.);
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( t*c, 1. );
    }
    
    void main()
    {
        frag_color = effect_from_dark(v_texCoord);
    }
    """
    }
}
