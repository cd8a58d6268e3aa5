package app.effects.model2

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.ShaderEffectRenderer
import gl.GlUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws the frame, then an overlay texture over it, blended by its alpha, on the quad that the
 * effect's params give: left-top, right-top, left-bottom, right-bottom corners as x, y pixel pairs
 * of drawSize, y running down from the top. A subclass gives the overlay texture for each time.
 */
abstract class OverlayEffectRenderer(private val drawSize: Size) : EffectRenderer {

    private val program = GlUtils.createProgram(VERTEX, FRAGMENT)
    private val positionAttribute = GLES20.glGetAttribLocation(program, "position")
    private val texCoordAttribute = GLES20.glGetAttribLocation(program, "texCoord")
    private val samplerUniform = GLES20.glGetUniformLocation(program, "iChannel0")
    private val frameBuffers = GlUtils.createVertexBuffers(
        ShaderEffectRenderer.RECTANGLE_VERTEX,
        ShaderEffectRenderer.RECTANGLE_TEXTURE_UV
    )
    private val quadPositions = floatBuffer(12)
    private val quadTexCoords = floatBuffer(8).apply { put(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)).rewind() }

    override fun render(inputTexture: Int, targetFrameBuffer: Int, params: FloatBuffer, time: Float, EMPTY_GEO_TRANSFORM: Float) {
        GLES20.glUseProgram(program)
        GlUtils.bindPositionBuffer(frameBuffers[0], positionAttribute)
        GlUtils.bindTextureCoordBuffer(frameBuffers[1], texCoordAttribute)
        GlUtils.bindTexture(0, samplerUniform, inputTexture, false)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(positionAttribute, texCoordAttribute)

        val overlayTexture = overlayTexture(time)
        for (corner in 0 until 4) {
            quadPositions.put(corner * 3, params.get(corner * 2) / drawSize.width * 2f - 1f)
            quadPositions.put(corner * 3 + 1, 1f - params.get(corner * 2 + 1) / drawSize.height * 2f)
        }
        GLES20.glEnableVertexAttribArray(positionAttribute)
        GLES20.glVertexAttribPointer(positionAttribute, 3, GLES20.GL_FLOAT, false, 0, quadPositions.rewind())
        GLES20.glEnableVertexAttribArray(texCoordAttribute)
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords.rewind())
        GlUtils.bindTexture(0, samplerUniform, overlayTexture, false)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisable(GLES20.GL_BLEND)
        GlUtils.disableAttributes(positionAttribute, texCoordAttribute)
        GLES20.glUseProgram(0)
    }

    /** The texture to draw over the frame at [time]. */
    protected abstract fun overlayTexture(time: Float): Int

    /** A linear, edge-clamped 2D texture, left bound; its contents are the caller's. */
    protected fun createTexture(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return textures[0]
    }

    override fun release() {
        GLES20.glDeleteProgram(program)
        GLES20.glDeleteBuffers(frameBuffers.size, frameBuffers, 0)
    }

    private companion object {
        fun floatBuffer(size: Int): FloatBuffer =
            ByteBuffer.allocateDirect(size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer()

        const val VERTEX = """#version 300 es
    in vec3 position;
    in vec2 texCoord;
    out vec2 v_texCoord;
    void main()
    {
        gl_Position = vec4(position, 1.0);
        v_texCoord = texCoord;
    }
"""

        const val FRAGMENT = """#version 300 es
    precision mediump float;
    uniform sampler2D iChannel0;
    in vec2 v_texCoord;
    out vec4 frag_color;
    void main()
    {
        frag_color = texture(iChannel0, v_texCoord);
    }
"""
    }
}
