package render

import android.opengl.GLES20
import app.media7.Releasable
import gl.GlUtils

/**
 * Draws a texture over the whole bound framebuffer, through a vertex and a texture matrix; an
 * external (OES) texture and a 2D one each get their own program, made on first use. [mirrored]
 * flips the picture left to right.
 */
class RenderPass(private val mirrored: Boolean) : Releasable {

    val identityMatrix: FloatArray = GlUtils.newMatrix()

    private var buffers: IntArray? = null
    private val programs = IntArray(2)

    fun draw(isExternal: Boolean, textureId: Int, vertexMatrix: FloatArray, textureMatrix: FloatArray) {
        val program = program(isExternal)
        val quad = buffers ?: GlUtils.createVertexBuffers(
            QUAD_POSITIONS,
            if (mirrored) MIRRORED_TEXTURE_COORDS else TEXTURE_COORDS
        ).also { buffers = it }
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uVertexMatrix"), 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0)
        GlUtils.bindTexture(0, GLES20.glGetUniformLocation(program, "uTexture"), textureId, isExternal)
        GlUtils.bindPositionBuffer(quad[0], position)
        GlUtils.bindTextureCoordBuffer(quad[1], textureCoord)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(position, textureCoord)
        GLES20.glUseProgram(0)
    }

    private fun program(isExternal: Boolean): Int {
        val index = if (isExternal) 1 else 0
        if (programs[index] == 0) {
            programs[index] = GlUtils.createProgram(VERTEX_SHADER, fragmentShader(isExternal))
        }
        return programs[index]
    }

    override fun release() {
        GlUtils.deletePrograms(*programs.filter { it != 0 }.toIntArray())
        programs.fill(0)
        buffers?.let { GLES20.glDeleteBuffers(it.size, it, 0) }
        buffers = null
    }

    companion object {
        /** Corners of the whole target: left-bottom, right-bottom, left-top, right-top. */
        val QUAD_POSITIONS = floatArrayOf(-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f)
        val TEXTURE_COORDS = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        val MIRRORED_TEXTURE_COORDS = floatArrayOf(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f)

        const val VERTEX_SHADER = """
            uniform mat4 uVertexMatrix;
            uniform mat4 uTextureMatrix;
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main() {
                gl_Position = uVertexMatrix * aPosition;
                vTextureCoord = (uTextureMatrix * aTextureCoord).xy;
            }
        """

        /** The sampler of an external texture needs its extension and type. */
        fun fragmentShader(isExternal: Boolean): String {
            val header = if (isExternal) "#extension GL_OES_EGL_image_external : require\n" else ""
            val sampler = if (isExternal) "samplerExternalOES" else "sampler2D"
            return header + """
                precision mediump float;
                varying vec2 vTextureCoord;
                uniform $sampler uTexture;
                void main() {
                    gl_FragColor = texture2D(uTexture, vTextureCoord);
                }
            """
        }
    }
}
