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
import video.draw.FrameDrawer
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

    /** Whether the visual effects are drawn over the source; off, the source shows alone. */
    @Volatile
    var enabled = true

    @Volatile
    private var effects: List<VisualTimedEffect> = visualEffects?.toList() ?: emptyList()
    private val effectRenderers = HashMap<Any, EffectRenderer>()
    private val pass = RenderPass(false)
    private val buffers = arrayOfNulls<TextureBuffer>(2)
    private val yuvDrawer = FrameDrawer()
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
        for (effect in if (enabled) effects else emptyList()) {
            val factory = effect.drawable as? EffectRendererFactory ?: continue
            if (positionMs < effect.startTotal || positionMs >= effect.endTotal) continue
            active.add(rendererFor(factory))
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

    /** One visual effect of the frame and the renderer it draws through. */
    class Layer(val renderable: EffectRendererFactory, val lutRenderer: EffectRenderer)

    /** The visual effects in drawing order, each with its renderer (made on first use, on the GL thread). */
    val layers: List<Layer>
        get() = effects.mapNotNull { effect -> (effect.drawable as? EffectRendererFactory)?.let { Layer(it, rendererFor(it)) } }

    private fun rendererFor(factory: EffectRendererFactory): EffectRenderer =
        effectRenderers.getOrPut(factory.cacheKey ?: factory.uuid) {
            factory.createEffectRenderer(android.util.Size(width, height))
        }

    private fun buffer(index: Int): TextureBuffer =
        buffers[index] ?: TextureBuffer.create(width, height, false).also { buffers[index] = it }

    private fun drawYuvPlanes(params: DecodeParams, textures: IntArray) =
        yuvDrawer.draw(params.colorFormat, true, textures, params.targetMatrix, params.sourceMatrix)

    override fun release() {
        effectRenderers.values.forEach { it.release() }
        effectRenderers.clear()
        buffers.forEachIndexed { index, buffer -> buffer?.release(); buffers[index] = null }
        yuvDrawer.release()
        pass.release()
    }
}
