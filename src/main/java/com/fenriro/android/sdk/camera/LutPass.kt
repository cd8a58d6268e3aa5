package com.fenriro.android.sdk.camera

import android.opengl.GLES20
import android.opengl.GLES30
import gl.GlUtils
import render.LutParams
import render.RenderPass

/**
 * The camera's colour filter pass: draws a texture over the bound framebuffer through [lut],
 * mixed with the unfiltered colour by [intensity] (0 none, 1 all); without a LUT it copies.
 */
class LutPass {
    var lut: LutParams? = null
    var intensity = 1.0f

    private val copyPass = RenderPass(false)
    private var program = 0
    private var buffers: IntArray? = null

    fun render(textureId: Int) {
        val params = lut
        if (params == null) {
            copyPass.draw(false, textureId, copyPass.identityMatrix, copyPass.identityMatrix)
            return
        }
        if (program == 0) program = GlUtils.createProgram(VERTEX, FRAGMENT)
        val quad = buffers ?: GlUtils.createVertexBuffers(POSITIONS, TEXTURE_COORDS).also { buffers = it }
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "position")
        val texCoord = GLES20.glGetAttribLocation(program, "texCoord")
        GlUtils.bindTexture(0, GLES20.glGetUniformLocation(program, "iChannel0"), textureId, false)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, params.textureId)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex_lut"), 1)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "lut_sa"), params.scale, params.offset)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensityPercent"), intensity)
        GlUtils.bindPositionBuffer(quad[0], position)
        GlUtils.bindTextureCoordBuffer(quad[1], texCoord)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(position, texCoord)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glUseProgram(0)
    }

    private companion object {
        val POSITIONS = floatArrayOf(-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f)
        val TEXTURE_COORDS = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        const val VERTEX = "#version 300 es\nin vec3 position;\nin vec2 texCoord;\nout vec2 uv;\n" +
            "void main() { gl_Position = vec4(position, 1.0); uv = texCoord; }\n"
        const val FRAGMENT = "#version 300 es\nprecision mediump float;\nprecision lowp sampler3D;\n" +
            "uniform sampler3D tex_lut;\nuniform sampler2D iChannel0;\nuniform vec2 lut_sa;\n" +
            "uniform float intensityPercent;\nin vec2 uv;\nlayout(location = 0) out vec4 F;\n" +
            "void main() {\n vec4 src = texture(iChannel0, uv);\n" +
            " vec4 mapped = texture(tex_lut, src.rgb * lut_sa.x + lut_sa.y);\n" +
            " F = src * (1.0 - intensityPercent) + mapped * intensityPercent;\n}\n"
    }
}
