package video.draw

import android.media.MediaCodecInfo
import android.opengl.GLES20
import app.media7.Releasable
import gl.GlUtils
import render.RenderPass
import render.YuvRenderPass

/**
 * Draws a decoded frame into the bound surface: [rgbDrawer] a frame held in one RGB texture,
 * [yuvDrawer] one whose Y and chroma planes were uploaded by ViewUtils.uploadYuvData. The trimmer
 * and the timeline's effect drawer draw through it, on their GL thread.
 */
class FrameRenderer : Releasable {
    val rgbDrawer = FrameDrawer()
    val yuvDrawer = FrameDrawer()

    override fun release() {
        rgbDrawer.release()
        yuvDrawer.release()
    }
}

/** One frame's texture or planes drawn through a vertex and a texture matrix; programs made on first use. */
class FrameDrawer : Releasable {
    private val pass = RenderPass(false)
    private var yuvProgram = 0

    /**
     * [colorFormat] is the frame's MediaCodec colour format: YUV420SemiPlanar (or no third plane)
     * reads the chroma pair interleaved from textures[1], any other from textures[1] and [2].
     */
    fun draw(colorFormat: Int, yuv: Boolean, textures: IntArray, vertexMatrix: FloatArray, textureMatrix: FloatArray) {
        if (!yuv) {
            pass.draw(false, textures[0], vertexMatrix, textureMatrix)
            return
        }
        if (yuvProgram == 0) yuvProgram = GlUtils.createProgram(RenderPass.VERTEX_SHADER, YUV_SHADER)
        val quad = GlUtils.createVertexBuffers(RenderPass.QUAD_POSITIONS, RenderPass.TEXTURE_COORDS)
        GLES20.glUseProgram(yuvProgram)
        val position = GLES20.glGetAttribLocation(yuvProgram, "aPosition")
        val textureCoord = GLES20.glGetAttribLocation(yuvProgram, "aTextureCoord")
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(yuvProgram, "uVertexMatrix"), 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(yuvProgram, "uTextureMatrix"), 1, false, textureMatrix, 0)
        val semiPlanar = textures[2] == 0 ||
            colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, "uSemiPlanar"), if (semiPlanar) 1 else 0)
        for ((unit, name) in listOf("uY", "uU", "uV").withIndex()) {
            GlUtils.bindTexture(unit, GLES20.glGetUniformLocation(yuvProgram, name), textures[unit], false)
        }
        GlUtils.bindPositionBuffer(quad[0], position)
        GlUtils.bindTextureCoordBuffer(quad[1], textureCoord)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.disableAttributes(position, textureCoord)
        GLES20.glUseProgram(0)
        GLES20.glDeleteBuffers(quad.size, quad, 0)
    }

    override fun release() {
        if (yuvProgram != 0) GlUtils.deletePrograms(yuvProgram)
        yuvProgram = 0
        pass.release()
    }

    private companion object {
        /** BT.601 limited range to RGB; the chroma pair is interleaved (semi-planar) or in two planes. */
        const val YUV_SHADER = """
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D uY;
            uniform sampler2D uU;
            uniform sampler2D uV;
            uniform int uSemiPlanar;
            void main() {
                float y = 1.164 * (texture2D(uY, vTextureCoord).r - 0.0625);
                vec2 uv = uSemiPlanar == 1 ? texture2D(uU, vTextureCoord).ra
                    : vec2(texture2D(uU, vTextureCoord).r, texture2D(uV, vTextureCoord).r);
                uv -= 0.5;
                ${YuvRenderPass.YUV_TO_RGB}
            }
        """
    }
}
