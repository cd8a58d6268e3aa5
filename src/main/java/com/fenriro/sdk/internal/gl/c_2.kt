package com.fenriro.sdk.internal.gl

import android.opengl.GLES20
import gl.GlUtils

/**
 * The SDK's OpenGL helpers: shader programs and vertex buffers on the current GL context, handed on to [GlUtils].
 */
object c_2 {

    /** Logs each GL error pending after [op] (GlUtils.checkGlError). */
    @JvmStatic
    fun a(op: String) {
        GlUtils.checkGlError(op)
    }

    /** Links a program from the vertex and fragment shader sources; throws when either fails (GlUtils logs why). */
    @JvmStatic
    fun b(vertexShader: String, fragmentShader: String): Int =
        GlUtils.createProgram(vertexShader, fragmentShader).also { check(it != 0) { "Cannot link program" } }

    /** Uploads each float array into its own array buffer and returns the buffer ids in order. */
    @JvmStatic
    fun e(vararg arrays: FloatArray): IntArray = GlUtils.createVertexBuffers(*arrays)

    /** Binds [textureId] to texture unit 0 and points the sampler at [location] to it. */
    @JvmStatic
    fun d(location: Int, textureId: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(location, 0)
    }
}
