package com.fenriro.sdk.effects.ve.transitions

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.ShaderEffect

/**
 * A transition drawn by one fragment shader over effectDuration seconds: t = iTime/effectDuration
 * runs from 0 to 1, and the frame is unchanged at both ends.
 */
internal open class DurationShaderEffect(
    drawSize: Size,
    private val effectDuration: Float,
    fragmentBody: String
) : ShaderEffect(VERTEX, FRAGMENT_HEAD + fragmentBody, drawSize) {

    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

    companion object {
        private const val VERTEX = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""

        private const val FRAGMENT_HEAD = """#version 300 es
    precision highp float;

    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    uniform float effectDuration; //sec

    out vec4 frag_color;

    float progress()
    {
        return clamp( iTime/effectDuration, 0., 1. );
    }
"""

        /**
         * Shifts the frame along axis (0 horizontal, 1 vertical) by `shift` frames, eased, with
         * the sign flipped when flip is set, wrapping around (mirrored when mirrored is set).
         * The samples are spread by blur times the speed, so the frame is sharp at both ends.
         */
        fun shift(axis: Int, flip: Boolean, shift: Float, samples: Int, blur: Float) = """
    vec2 uv_for_t( vec2 uv, float t )
    {
        uv[$axis] += ${if (flip) "-" else ""}${shift}*smoothstep(0.,1.,t);
        return fract(uv);
    }

    void main()
    {
        float t = progress();
        float speed = 6.*t*(1.-t);
        vec3 c = vec3(0.);
        for( int i = 0; i < $samples; ++i )
        {
            float dt = $blur*speed*(float(i)/float($samples) - 0.5);
            c += textureLod( iChannel0, uv_for_t( v_texCoord, t + dt ), 0. ).xyz;
        }
        frag_color = vec4(c/float($samples), 1.);
    }
"""
    }
}
