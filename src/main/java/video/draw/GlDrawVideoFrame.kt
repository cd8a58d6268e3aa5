/*
 * Draws a decoded video frame into a given framebuffer, optionally over a blurred copy of itself.
 * drawFrame binds the output and, only for CenterInside with BlurParams, first runs
 * drawBlurredBackground. That method picks a pass count and a cached Gaussian kernel, chains blur
 * steps through the ScaledRenderer's framebuffers, and draws the result back into the output. The
 * frame itself is then drawn on top through its own RenderPass. The ScaledRenderer is created on
 * the first blur and released only if it exists.
 */
package video.draw

import android.opengl.GLES20
import android.util.Log
import app.media7.Releasable
import app.parcel.BlurParams
import app.parcel.CenterInside
import app.util4.SdkLog
import com.fenriro.sdk.ve.media.DecodeParams
import gl.GlUtils
import app.utils.LogConfig
import render.BlurKernel
import render.RenderPass
import render.ScaledRenderer
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Base frame renderer. Copies texture to framebuffer/texture, applies transformations required to get it on the screen
 *
 * All operations for this class should be called on GL threads
 */
class GlDrawVideoFrame(
    private val width: Int,
    private val height: Int,
    private val mirrored: Boolean,
) : Releasable {

    /**
     * Draws the frame itself, with mirroring fixed at construction.
     */
    private val renderPass = RenderPass(mirrored)

    /**
     * Built only on the first blurred background; NONE mode relies on every call staying on the GL
     * thread, as the class contract requires.
     */
    private val lazyRenderer = lazy(LazyThreadSafetyMode.NONE) { ScaledRenderer(width, height) }

    fun drawFrame(
        textureId: Int,
        framebufferId: Int,
        isExternal: Boolean,
        params: DecodeParams,
    ) {

        // attach FBO that will be used as our own output texture
        GlUtils.bindFramebuffer(framebufferId, width, height)

        val scaleType = params.cropRect.scaleType

        // Only CenterInside with a BlurParams background draws anything before the frame;
        // CenterInside with any other background adds nothing here, and other scale types are only
        // logged.
        when (scaleType) {
            is CenterInside -> {
                val background = scaleType.backgroundType
                if (background is BlurParams) {
                    // a blurred copy of the frame will be used as a background
                    drawBlurredBackground(
                        lazyRenderer.value,
                        textureId,
                        framebufferId,
                        isExternal,
                        background.percent,
                        params.targetFitMatrix,
                        params.targetMatrix,
                    )
                }
            }
            else -> {
                "Unhandled scale type - $scaleType".let {
                    Log.w("GlDrawVideoFrame", it, null)
                    // The warning always goes to logcat; the SDK log gets it only when a LogConfig
                    // is set.
                    if (LogConfig.current != null) {
                        SdkLog.log("GlDrawVideoFrame", it)
                    }
                }
            }
        }

        // Drawn last so the frame covers the blurred background where they overlap.
        renderPass.draw(
            isExternal,
            textureId,
            params.fitMatrix,
            params.sourceMatrix,
        )
    }

    private fun drawBlurredBackground(
        renderer: ScaledRenderer,
        textureId: Int,
        framebufferId: Int,
        isExternal: Boolean,
        percent: Float,
        vertexMatrix: FloatArray,
        textureMatrix: FloatArray,
    ) {
        val passes = renderer.passes

        // one more pair of passes for every 0.2 of blur strength
        var remaining = percent
        // Worked: percent 0.5 leaves 0.3 and then 0.1 above 0.01, giving 3 passes (6 steps), while
        // percent 0.2 leaves about 0 and gives 1 pass; the 0.01 margin keeps float rounding at
        // exact multiples of 0.2 from adding a pass.
        var passCount = 1
        while (true) {
            remaining -= 0.2f
            if (!(remaining > 0.01)) {
                break
            }
            passCount++
        }
        if (passCount > ScaledRenderer.MAX_PASSES) {
            passCount = ScaledRenderer.MAX_PASSES
        }

        val cache = ScaledRenderer.kernelCache
        // Always 4k-1 with k at least 1, so odd with an even half+1 as createKernel requires;
        // percent 0.5 gives 31 and percent 0 gives 3.
        val kernelSize = (16 * percent).roundToInt().coerceAtLeast(1) * 4 - 1
        // Kernels are cached by size; a null result is not cached, so it is retried next frame and
        // no background is drawn.
        val kernel = if (!cache.containsKey(kernelSize)) {
            createKernel(kernelSize)?.let {
                cache[kernelSize] = it
                cache[kernelSize]
            }
        } else {
            cache[kernelSize]
        }

        if (kernel != null) {
            val offsets = kernel.offsets
            val weights = kernel.weights
            // Each pass is a horizontal step then a vertical step; step i writes framebuffer(i)
            // and reads framebuffer(i-1).
            val stepCount = passCount * 2
            for (i in 0 until stepCount) {
                val target = renderer.framebuffer(i)
                GlUtils.bindFramebuffer(target.framebufferId, target.width, target.height)
                // even steps blur horizontally, odd steps vertically
                val vertical = i % 2 != 0
                // One texel along the blur axis of the target, e.g. 1/320 horizontally for a
                // 320-wide target.
                renderer.texelOffset[0] = if (vertical) 0f else 1f / target.width
                renderer.texelOffset[1] = if (vertical) 1f / target.height else 0f
                if (i == 0) {
                    // Only the first step samples the source texture, so only it uses the external
                    // flag and the caller's matrices.
                    passes.first().draw(
                        textureId,
                        renderer.texelOffset,
                        weights,
                        offsets,
                        isExternal,
                        vertexMatrix,
                        textureMatrix,
                    )
                } else {
                    // Later steps read an already transformed internal texture, hence identity
                    // matrices and non-external sampling.
                    passes.last().draw(
                        renderer.framebuffer(i - 1).textureId,
                        renderer.texelOffset,
                        weights,
                        offsets,
                        false,
                        renderer.renderPass.identityMatrix,
                        renderer.renderPass.identityMatrix,
                    )
                }
            }
            // Restores the caller's framebuffer before the last blurred texture is drawn across
            // it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
            GLES20.glViewport(0, 0, renderer.width, renderer.height)
            val blurredTexture = renderer.framebuffer(stepCount - 1).textureId
            val identityMatrix = renderer.renderPass.identityMatrix
            renderer.renderPass.draw(false, blurredTexture, identityMatrix, identityMatrix)
        }
    }

    // Builds a normalized gaussian kernel and merges neighbouring taps into weight/offset pairs
    private fun createKernel(size: Int): BlurKernel? {
        // Size must be odd to have one center tap, and half+1 must be even so taps pair exactly;
        // size 31 gives half 15 and 8 pairs, while size 29 returns null.
        if (size % 2 != 1) {
            return null
        }
        val half = size / 2
        val count = half + 1
        if (count % 2 != 0) {
            return null
        }

        // look for the sigma at which the outermost weight rises above the threshold
        val threshold = 0.02 / size
        // Coarse-to-fine search: sigma rises by 1 until the edge weight passes the threshold, then
        // backs off one step and continues by 0.1, then by 0.01, stopping at the first pass with
        // step 0.01.
        var sigma = 1.0
        var step = 1.0
        var weights = FloatArray(0)
        while (true) {
            if (!(sigma < 1000.0)) {
                weights = FloatArray(0)
                break
            }
            val sigmaSq = sigma * sigma
            val halfSq = half * half
            val norm = 2 * PI * sigmaSq
            weights = FloatArray(size) { i ->
                val dx = i - half
                // The constant half² term and norm cancel in normalization, leaving weights shaped
                // as exp(-dx²/(4σ²)).
                sqrt(exp((dx * dx + halfSq) * -0.5 / sigmaSq) / norm).toFloat()
            }
            val sum = weights.sum()
            for (i in 0 until size) {
                weights[i] /= sum
            }
            if (weights[0] > threshold) {
                if (!(step > 0.02)) {
                    break
                }
                sigma -= step
                step *= 0.1
            }
            sigma += step
        }

        var halfKernel = FloatArray(count) { weights[it] }
        // The center is halved and the half reversed, so index k is the tap k texels from the
        // center.
        halfKernel[half] /= 2f
        halfKernel = halfKernel.reversedArray()

        val pairWeights = FloatArray(halfKernel.size / 2) {
            halfKernel[it * 2] + halfKernel[it * 2 + 1]
        }
        val pairOffsets = FloatArray(halfKernel.size / 2) {
            // The offset lies between taps 2j and 2j+1, nearer the heavier one; for j=0, weights
            // 0.1 and 0.3 give weight 0.4 at offset 0.75.
            halfKernel[it * 2 + 1] / pairWeights[it] + it * 2f
        }
        return BlurKernel(pairWeights, pairOffsets)
    }

    override fun release() {
        // cleanup
        renderPass.release()
        // Avoids building a ScaledRenderer just to release it.
        if (lazyRenderer.isInitialized()) {
            lazyRenderer.value.release()
        }
    }

    /** The drawer's whole frame as decode params take it (DispatchFunction0 kind 20): a format of its size, the whole frame filled, fitted to its size. */
    val timestamp: android.media.MediaFormat
        get() = android.media.MediaFormat.createVideoFormat("video/raw", width, height)
    /**
     * Returns a new VideoDrawParams with FillScaleType over the unit rectangle on each read.
     */
    val decoderKind: app.parcel.VideoDrawParams
        get() = app.parcel.VideoDrawParams(parcel.FillScaleType, android.graphics.RectF(0f, 0f, 1f, 1f))
    val useGlContext: android.util.Size get() = android.util.Size(width, height)
}
