/*
 * Renders an AR mask effect over video frames through an effect player under GL. The constructor
 * sizes the effect to a 9:16 box within maxSize and sets up the player. applyMedia loads a mask's
 * effect and keeps the editor view model's playback in step through loadeffectFile and
 * effectLoaded. updateSize reshapes the buffer and the rotation matrix when the video changes, and
 * render draws each frame: unrotated frames go straight into the caller's framebuffer, while
 * rotated ones pass through an offscreen buffer and are copied in with a transform. After release,
 * applyMedia, updateSize and render do nothing.
 */
package app.sellafen

import android.net.Uri
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import android.util.Size
import androidx.lifecycle.viewModelScope
import masks.NamedMask
import mask.ThreadMode
import app.editor3.EffectDelayCoroutine
import app.editor3.EffectState
import gl.GlUtils
import gl.TextureBuffer
import render.RenderPass
import app.hardware.FrameProcessor
import app.util4.SdkLog
import app.track.ResolutionCalculator
import app.utils.LogConfig
import app.video.player.PlayerStateHelper
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.ve.media.B_2
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.HashSet
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MaskOnVideoRenderer(

    var effectPlayer: FrameProcessor?,

    private val mediaSizeResolver: ResolutionCalculator,

    var maxSize: Int,

) : ImageAvailableCallback {

    companion object {
        
        private const val TAG = "MaskOnVideoRenderer"

        // 9:16 portrait
        private val defaultAspectRatio = AspectRatio(0.5625)

    }

    
    private var previousSize: Size? = null

    
    /**
     * This is the offscreen target the player draws into when rotation is not 0. It is created at
     * effectSize and recreated at outputSize whenever updateSize sees a change.
     */
    private var framebuffer: TextureBuffer

    
    private var previewBuffer: ByteBuffer? = null

    
    private var renderTarget: YuvConverter? = null

    
    private var convertBuffer: ByteBuffer? = null

    
    private var pixelBuffer: ByteBuffer? = null

    
    private var overlayTexture: RenderPass? = null

    
    private var fallbackFramebuffer: TextureBuffer? = null

    
    /**
     * Degrees last passed to updateSize. It starts at 0, and only 90 and 270 swap the output width
     * and height.
     */
    private var rotation: Int

    
    /**
     * This is the size the effect works at before rotation. outputSize equals it, except for 90 or
     * 270, where width and height are swapped.
     */
    private var effectSize: Size

    
    private var outputSize: Size

    
    internal var effectsHolder: PlayerStateHelper? = null

    
    private var frameBuffer: ByteBuffer? = null

    
    /**
     * Built by updateSize from B_2's matrices around the rotation, and used only for the copy of
     * the offscreen buffer into the caller's framebuffer.
     */
    private val transformMatrix = FloatArray(16)

    
    private val textureRenderer = RenderPass(false)

    
    /**
     * Frame data pushed to the player on each render; while it is null, render draws nothing.
     */
    private var imageParams: FullImageDataParams? = null

    
    /**
     * The uri of the last applied mask. applyMedia skips a mask with the same uri, and release
     * stops playback only when this is set.
     */
    var currentUri: Uri? = null

    
    /**
     * This is a fixed SYNCHRONOUS val, so applyMedia always takes its blocking load branch.
     */
    private val threadMode = ThreadMode.SYNCHRONOUS

    
    private var frameCounter = 0

    
    private var isPrepared = false

    
    private var lostFrames = 0

    
    private var errorCount = 0

    
    private var lastFrameTime: Long = 0L

    
    /**
     * Paths whose load has finished. In the synchronous branch, a path found here is reloaded
     * without the view model pause and resume steps.
     */
    private val loadedPaths = HashSet<String>()

    init {

        rotation = 0

        // The 9:16 default size holds until the first updateSize call.
        effectSize = mediaSizeResolver.calculateSize(maxSize, defaultAspectRatio)

        outputSize = effectSize

        framebuffer = TextureBuffer.create(effectSize.width, effectSize.height, false)

        try {

            // The calls run in order: initialize, then surfaceCreated, then setEffectSize. A throw
            // at any step skips the rest, and the renderer is still built with the player as it
            // stands.
            effectPlayer?.apply {

                initialize()

                surfaceCreated(effectSize.width, effectSize.height)

                setEffectSize(effectSize.width, effectSize.height)

            }

        } catch (e: Exception) {

            val message = "Cannot create EffectPlayer with size = $effectSize"

            Log.e(TAG, message, e)

            // The log line is always written; the report goes out only when a reporter is
            // configured.
            if (LogConfig.reporter != null) {

                SdkLog.report(TAG, message)

            }

        }

        GlUtils.checkGlError("Mask Renderer Create")

    }

    
    fun applyMedia(mask: NamedMask) {

        // Nothing happens for a mask without a uri, for the uri already applied, or once the
        // player is gone.
        mask.uri?.takeIf { !it.equals(currentUri) }?.let { uri ->

            val path = uri.toString()

            effectPlayer?.let { player ->

                when (threadMode) {

                    ThreadMode.SYNCHRONOUS -> {

                        // The first load of a path runs the full sequence: loadeffectFile records
                        // it as the latest and pauses the video, loadEffect blocks until loaded,
                        // and effectLoaded resumes playback.
                        if (!loadedPaths.contains(path)) {

                            loadeffectFile(path)  

                            player.loadEffect(path)

                            effectLoaded(path)

                        } else {

                            player.loadEffect(path)

                        }

                    }

                    else -> {

                        if (!loadedPaths.contains(path)) {

                            loadeffectFile(path)

                        }

                        player.loadEffectAsync(path) { loadedPath ->

                            effectLoaded(loadedPath)

                        }

                    }

                }

                // The scripts run after the load and before playback restarts. currentUri is set
                // last, so a throw above leaves the next call with the same uri free to retry.
                player.evalJs("hideInteractive()")

                player.evalJs("stopMusic()")

                player.playbackPlay()

                currentUri = uri

            }

        }

    }

    
    /**
     * Records the path first, so even without a view model it counts as loaded. With a view model,
     * it cancels the delay job started by loadeffectFile and marks the effect playing. The video
     * resumes only if this path is still the latest requested, so a late result for an older mask
     * does not restart it.
     */
    fun effectLoaded(path: String) {

        loadedPaths.add(path)

        val effectsMask = effectsHolder?.player?.viewModelRef?.viewModel ?: return

        effectsMask.playbackJob?.cancel()

        effectsMask.effectState.value = EffectState.playing

        if (effectsMask.loadState.value != null) {

            if (path == effectsMask.lastTag) {

                effectsMask.videoPlayer?.play(false)

            }

        } 

    }

    
    /**
     * The path is stored as the latest before anything else, so that effectLoaded can compare
     * against it. When an AR effects state exists, the video is paused and any pending delay job
     * is replaced by a fresh one.
     */
    fun loadeffectFile(path: String) {

        val effectsMask = effectsHolder?.player?.viewModelRef?.viewModel ?: return

        effectsMask.lastTag = path

        if (effectsMask.loadState.value != null) {

            effectsMask.videoPlayer?.pause()

            effectsMask.playbackJob?.cancel()

            // The coroutine body is a prebuilt suspend lambda bound to the view model
            effectsMask.playbackJob = effectsMask.viewModelScope.launch(
                EmptyCoroutineContext,
                block = EffectDelayCoroutine(effectsMask, null) as suspend CoroutineScope.() -> Unit
            )

        }

    }

    
    /**
     * Example: 1920×1080 at rotation 90 with maxSize 1280 gives size min(1280, 1080) = 1080 and a
     * ratio of about 1.78. The output is the calculated size with its sides swapped. The buffer,
     * matrix and player sizes change only when the rotation or either size differs.
     */
    fun updateSize(width: Int, height: Int, rotation: Int) {

        effectPlayer?.let { player ->

            val size = min(maxSize, min(width, height))

            val ratio = AspectRatio(width.toDouble() / height.toDouble())

            val newEffectSize = mediaSizeResolver.calculateSize(size, ratio)

            val newOutputSize = if (rotation == 90 || rotation == 270) {

                Size(newEffectSize.height, newEffectSize.width)

            } else {

                newEffectSize

            }

            if (rotation != this.rotation ||

                newOutputSize != outputSize ||

                newEffectSize != effectSize

            ) {

                effectSize = newEffectSize

                outputSize = newOutputSize

                this.rotation = rotation

                // The old buffer is released before it is replaced. The new one matches
                // outputSize, which is the viewport render uses for the player's pass.
                framebuffer.release()

                framebuffer = TextureBuffer.create(outputSize.width, outputSize.height, false)

                // For rotation 90, effectiveRotation is 270 and the angle passed is -270 degrees,
                // the same turn as +90. For 180 the angle is -180, a half turn.
                val effectiveRotation = 360 - this.rotation

                val rot = FloatArray(16)

                val orient = FloatArray(16)

                Matrix.setIdentityM(rot, 0)

                Matrix.setRotateM(rot, 0, -effectiveRotation.toFloat(), 0f, 0f, 1f)

                Matrix.multiplyMM(orient, 0, B_2.a, 0, rot, 0)

                Matrix.multiplyMM(transformMatrix, 0, orient, 0, B_2.b, 0)

                player.surfaceChanged(outputSize.width, outputSize.height)

                player.setEffectSize(outputSize.width, outputSize.height)

            }

        }

    }

    
    /**
     * The player is destroyed and nulled so later calls skip it. Clearing loadedPaths means every
     * path would go through the full load sequence again.
     */
    override fun release() {

        currentUri?.let {

            effectPlayer?.playbackStop()

        }

        effectPlayer?.let {

            it.surfaceDestroyed()

            it.destroy()

            effectPlayer = null

        }

        overlayTexture?.release()

        fallbackFramebuffer?.release()

        framebuffer.release()

        renderTarget?.release()

        renderTarget = null

        loadedPaths.clear()

        effectsHolder = null

    }

    
    override fun render(

        textureId: Int,

        targetFramebuffer: Int,

        texUnwarp: FloatBuffer,

        scaleX: Float,

        scaleY: Float

    ) {

        effectPlayer?.let { player ->

            imageParams?.let { params ->

                player.pushFrame(params)

                // At rotation 0 the player draws directly into the caller's framebuffer at
                // outputSize, which then equals effectSize.
                val targetFb = if (rotation == 0) targetFramebuffer else framebuffer.frameBufferId

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFb)

                GLES20.glViewport(0, 0, outputSize.width, outputSize.height)

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                // Calls draw repeatedly while it returns -1. The state reset and the copy pass run
                // only after a call that returns any other value.
                while (player.draw() == -1L) {

                }

                // Blending and other GL state the player may have changed are reset, so the copy
                // pass and the caller start from known defaults.
                GLES20.glDisable(GLES20.GL_BLEND)

                GlUtils.resetGlState()

                if (rotation != 0) {

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffer)

                    // The copy uses a viewport of effectSize, the unrotated size, while the buffer
                    // being copied was drawn at outputSize.
                    GLES20.glViewport(0, 0, effectSize.width, effectSize.height)

                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                    textureRenderer.draw(

                        false,

                        framebuffer.textureId,

                        textureRenderer.identityMatrix,

                        transformMatrix

                    )

                }

            }

        }

    }

}

/**
 * The GL state that an effect player may leave bound, back to the defaults the copy pass expects: no
 * program, array buffers or 2D texture bound, and no depth, stencil, scissor or face culling. The bound
 * framebuffer and viewport stay.
 */
private fun GlUtils.resetGlState() {
    GLES20.glUseProgram(0)
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    GLES20.glDisable(GLES20.GL_DEPTH_TEST)
    GLES20.glDisable(GLES20.GL_STENCIL_TEST)
    GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
    GLES20.glDisable(GLES20.GL_CULL_FACE)
}

// The editor view model's fields under the names the mask load handshake uses: the latest load's
// path, the job that shows the idle overlay while a load runs, and the AR effects' load state.
private var app.editor3.EditorViewModel.lastTag: String?
    get() = lastEffectName
    set(value) { lastEffectName = value }
private var app.editor3.EditorViewModel.playbackJob: kotlinx.coroutines.Job?
    get() = previewJob
    set(value) { previewJob = value }
private val app.editor3.EditorViewModel.loadState get() = arEffectsState
