package render

import android.opengl.GLES20
import app.media7.Releasable
import gl.GlUtils

/**
 * Draws a frame held in a luma texture (R8) and an interleaved chroma texture (RG8) over the
 * bound framebuffer. [prepare] sets up the program, matrices and quad; the caller binds the two
 * textures to [yTextureUniform] and [uvTextureUniform], draws the strip and disables the attributes.
 */
class YuvRenderPass(private val mirrored: Boolean) : Releasable {
    private var program = 0
    private var buffers: IntArray? = null

    @JvmField var yTextureUniform = 0
    @JvmField var uvTextureUniform = 0
    @JvmField var positionAttribute = 0
    @JvmField var textureCoordAttribute = 0

    fun prepare(isExternal: Boolean, vertexMatrix: FloatArray, textureMatrix: FloatArray) {
        if (program == 0) {
            program = GlUtils.createProgram(RenderPass.VERTEX_SHADER, FRAGMENT_SHADER)
            yTextureUniform = GLES20.glGetUniformLocation(program, "uY")
            uvTextureUniform = GLES20.glGetUniformLocation(program, "uUV")
            positionAttribute = GLES20.glGetAttribLocation(program, "aPosition")
            textureCoordAttribute = GLES20.glGetAttribLocation(program, "aTextureCoord")
        }
        val quad = buffers ?: GlUtils.createVertexBuffers(
            RenderPass.QUAD_POSITIONS,
            if (mirrored) RenderPass.MIRRORED_TEXTURE_COORDS else RenderPass.TEXTURE_COORDS
        ).also { buffers = it }
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uVertexMatrix"), 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0)
        GlUtils.bindPositionBuffer(quad[0], positionAttribute)
        GlUtils.bindTextureCoordBuffer(quad[1], textureCoordAttribute)
    }

    override fun release() {
        if (program != 0) GlUtils.deletePrograms(program)
        program = 0
        buffers?.let { GLES20.glDeleteBuffers(it.size, it, 0) }
        buffers = null
    }

    companion object {
        /** BT.601 limited range: the colour of luma y and chroma pair uv (both already offset). */
        const val YUV_TO_RGB = "gl_FragColor = vec4(y + 1.596 * uv.y, y - 0.392 * uv.x - 0.813 * uv.y, y + 2.017 * uv.x, 1.0);"

        /** RGB from a luma and an interleaved chroma texture. */
        private const val FRAGMENT_SHADER = """
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D uY;
            uniform sampler2D uUV;
            void main() {
                float y = 1.164 * (texture2D(uY, vTextureCoord).r - 0.0625);
                vec2 uv = texture2D(uUV, vTextureCoord).rg - 0.5;
                $YUV_TO_RGB
            }
        """
    }
}
