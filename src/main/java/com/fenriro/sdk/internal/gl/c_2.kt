package com.fenriro.sdk.internal.gl

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The SDK's OpenGL helpers: shader programs and vertex buffers on the current GL context.
 */
object c_2 {

    /** Links a program from the vertex and fragment shader sources; throws when either fails. */
    @JvmStatic
    fun b(vertexShader: String, fragmentShader: String): Int {
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader))
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader))
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            val log = GLES20.glGetProgramInfoLog(program)
            GLES20.glDeleteProgram(program)
            throw IllegalStateException("Cannot link program: $log")
        }
        return program
    }

    private fun compile(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            val log = GLES20.glGetShaderInfoLog(shader)
            GLES20.glDeleteShader(shader)
            throw IllegalStateException("Cannot compile shader: $log")
        }
        return shader
    }

    /** Uploads each float array into its own array buffer and returns the buffer ids in order. */
    @JvmStatic
    fun e(vararg arrays: FloatArray): IntArray {
        val ids = IntArray(arrays.size)
        GLES20.glGenBuffers(ids.size, ids, 0)
        arrays.forEachIndexed { index, values ->
            val data = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(values).apply { position(0) }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[index])
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, values.size * 4, data, GLES20.GL_STATIC_DRAW)
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        return ids
    }
}
