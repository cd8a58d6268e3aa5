// Stand-in for the SDK's internal GL helpers (not served): draws an RGBA texture over the whole
// viewport through a texture matrix. [d] and [i] are the quad's positions and texture coordinates,
// [v] its vertex count and position size, and [e] the program that draws them (b).
package com.fenriro.sdk.internal.gl

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class a_2 {
    @JvmField val d: FloatBuffer = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    @JvmField val i: FloatBuffer = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
    @JvmField val v = intArrayOf(4, 2)
    @JvmField val e = Program()

    class Program {
        private val program = c_2.b(
            "uniform mat4 uTexMatrix; attribute vec4 aPosition; attribute vec4 aTexCoord; varying vec2 vTexCoord;\n" +
                "void main() { gl_Position = aPosition; vTexCoord = (uTexMatrix * aTexCoord).xy; }",
            "precision mediump float; varying vec2 vTexCoord; uniform sampler2D sTexture;\n" +
                "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }"
        )

        /** Draws [textureId] through [texMatrix] on the quad of [vertexCount] vertices of [positionSize] floats. */
        fun b(positions: FloatBuffer, texCoords: FloatBuffer, texMatrix: FloatArray, textureId: Int, vertexCount: Int, positionSize: Int) {
            GLES20.glUseProgram(program)
            c_2.d(GLES20.glGetUniformLocation(program, "sTexture"), textureId)
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
            val position = GLES20.glGetAttribLocation(program, "aPosition")
            val texCoord = GLES20.glGetAttribLocation(program, "aTexCoord")
            GLES20.glEnableVertexAttribArray(position)
            GLES20.glVertexAttribPointer(position, positionSize, GLES20.GL_FLOAT, false, 0, positions)
            GLES20.glEnableVertexAttribArray(texCoord)
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount)
            GLES20.glDisableVertexAttribArray(position)
            GLES20.glDisableVertexAttribArray(texCoord)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glUseProgram(0)
        }
    }

    private companion object {
        fun floats(vararg values: Float): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }
    }
}
