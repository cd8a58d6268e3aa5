package com.fenriro.sdk.internal.gl

import android.opengl.GLES20
import java.io.Closeable

/** A GL program linked from a vertex and a fragment shader on the current context; close deletes it. */
class GLShaderProgram(vertexShader: String, fragmentShader: String) : Closeable {
    @JvmField
    val programId: Int = c_2.b(vertexShader, fragmentShader)

    /** The location of the uniform [name] in the program; -1 when it has none. */
    fun getUniformLocation(name: String): Int = GLES20.glGetUniformLocation(programId, name)

    override fun close() {
        GLES20.glDeleteProgram(programId)
    }
}
