package com.fenriro.sdk.core.render.gl

import android.opengl.GLES20
import gl.GlUtils

/**
 * A linked GL program of the current context, with setters for its uniforms; use() makes it the
 * program that draws.
 */
class GLShader(vertexSource: String, fragmentSource: String) {
    val programId: Int = GlUtils.createProgram(vertexSource, fragmentSource)

    fun use() = GLES20.glUseProgram(programId)

    fun getUniformLocation(name: String): Int = GLES20.glGetUniformLocation(programId, name)

    fun setUniform(location: Int, value: Float) = GLES20.glUniform1f(location, value)

    fun setUniformVec2(location: Int, values: FloatArray, offset: Int) =
        GLES20.glUniform2fv(location, 1, values, offset)

    fun setUniformVec4(location: Int, values: FloatArray, offset: Int) =
        GLES20.glUniform4fv(location, 1, values, offset)

    /** Binds the texture to the given unit and points the sampler at it. */
    fun setUniformTexture(location: Int, textureId: Int, unit: Int) =
        GlUtils.bindTexture(unit, location, textureId, false)

    companion object {
        fun unuse() = GLES20.glUseProgram(0)
    }
}
