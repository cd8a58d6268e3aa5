package app.sellafen

import android.opengl.GLES20
import app.media7.Releasable
import app.track.Dimensions
import app.video2.DurationHelper
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.ve.media.DecodeParams
import effect.timeline.VisualTimedEffect
import geometry.Viewport
import gl.GlUtils
import gl.TextureBuffer
import render.RenderPass
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws one frame of the timeline: the source picture (an external or 2D texture, or YUV planes)
 * goes into an offscreen texture of width x height, [renderer] (the mask renderer) and then each
 * visual effect active at that time render from one offscreen texture into the other, and the last
 * one is drawn into the bound surface within the viewport. The video player and the export draw
 * through it.
 */
class EffectDrawer(
    val durationHelper: DurationHelper,
    visualEffects: List<VisualTimedEffect>?,
    val width: Int,
    val height: Int,
    val renderer: MaskOnVideoRenderer?,
    val isMultithread: Boolean
) : Releasable {

    /** Called after each drawn frame. */
    var listener: (() -> Unit)? = null

    val mainRenderer: MaskOnVideoRenderer? get() = renderer

    @Volatile
    private var effects: List<VisualTimedEffect> = visualEffects?.toList() ?: emptyList()
    private val effectRenderers = HashMap<Any, EffectRenderer>()
    private val pass = RenderPass(false)
    private val buffers = arrayOfNulls<TextureBuffer>(2)
    private var yuvProgram = 0
    private val identity = GlUtils.newMatrix()
    private val identityBuffer: FloatBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder())
        .asFloatBuffer().apply { put(identity); position(0) }

    fun updateEffects(visualEffects: List<VisualTimedEffect>) {
        effects = visualEffects.toList()
    }

    /** A decoded video frame in a texture (external when it comes from a SurfaceTexture); [time] in seconds. */
    fun draw(
        time: Float,
        textureId: Int,
        timeBundle: Dimensions,
        viewport: Viewport?,
        params: DecodeParams,
        rotation: Int,
        rotationChanged: Boolean
    ) {
        drawEffects(time, timeBundle, viewport) {
            pass.draw(true, textureId, params.targetMatrix, params.sourceMatrix)
        }
    }

    /** A still picture in a 2D texture. */
    fun draw(
        presentationTimeUs: Float,
        cameraTextureId: Int,
        size: Dimensions,
        pipBounds: Viewport?,
        texMatrix: FloatArray,
        mvpMatrix: FloatArray
    ) {
        drawEffects(presentationTimeUs, size, pipBounds) {
            pass.draw(false, cameraTextureId, mvpMatrix, texMatrix)
        }
    }

    /** A decoded frame in CPU memory: its Y and chroma planes are uploaded to [yuvTextures] by the caller. */
    fun drawYuv(
        time: Float,
        params: DecodeParams,
        yuvTextures: IntArray,
        data: ByteBuffer,
        timeBundle: Dimensions,
        viewport: Viewport?
    ) {
        drawEffects(time, timeBundle, viewport) { drawYuvPlanes(params, yuvTextures) }
    }

    private inline fun drawEffects(time: Float, timeBundle: Dimensions, viewport: Viewport?, drawSource: () -> Unit) {
        val target = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0)
        var current = buffer(0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, current.frameBufferId)
        GLES20.glViewport(0, 0, width, height)
        GlUtils.clear()
        drawSource()
        val positionMs = durationHelper.offsetOf(timeBundle.videoIndex) + timeBundle.positionMs
        val active = ArrayList<EffectRenderer>()
        renderer?.let { active.add(it) }
        for (effect in effects) {
            val factory = effect.drawable as? EffectRendererFactory ?: continue
            if (positionMs < effect.startTotal || positionMs >= effect.endTotal) continue
            val key: Any = factory.cacheKey ?: factory.uuid
            active.add(effectRenderers.getOrPut(key) { factory.createEffectRenderer(android.util.Size(width, height)) })
        }
        for ((index, effectRenderer) in active.withIndex()) {
            val next = buffer((index + 1) % 2)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, next.frameBufferId)
            GlUtils.clear()
            effectRenderer.render(current.textureId, next.frameBufferId, identityBuffer, time, 0f)
            current = next
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0])
        if (viewport != null) GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height)
        pass.draw(false, current.textureId, identity, identity)
        GlUtils.checkGlError("EffectDrawer.draw")
        listener?.invoke()
    }

    private fun buffer(index: Int): TextureBuffer =
        buffers[index] ?: TextureBuffer.create(width, height, false).also { buffers[index] = it }

    private fun drawYuvPlanes(params: DecodeParams, textures: IntArray) {
        if (yuvProgram == 0) yuvProgram = GlUtils.createProgram(RenderPass.VERTEX_SHADER, YUV_SHADER)
        val quad = GlUtils.createVertexBuffers(RenderPass.QUAD_POSITIONS, RenderPass.TEXTURE_COORDS)
        GLES20.glUseProgram(yuvProgram)
        val position = GLES20.glGetAttribLocation(yuvProgram, "aPosition")
        val textureCoord = GLES20.glGetAttribLocation(yuvProgram, "aTextureCoord")
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(yuvProgram, "uVertexMatrix"), 1, false, params.targetMatrix, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(yuvProgram, "uTextureMatrix"), 1, false, params.sourceMatrix, 0)
        val semiPlanar = textures[2] == 0 ||
            params.colorFormat == android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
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
        effectRenderers.values.forEach { it.release() }
        effectRenderers.clear()
        buffers.forEachIndexed { index, buffer -> buffer?.release(); buffers[index] = null }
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
                gl_FragColor = vec4(y + 1.596 * uv.y, y - 0.392 * uv.x - 0.813 * uv.y, y + 2.017 * uv.x, 1.0);
            }
        """
    }
}
