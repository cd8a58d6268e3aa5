/*
 * Runs a worker thread that owns an EGL context, plays video through an ExoPlayer into a
 * SurfaceTexture, and draws each decoded frame with effects into a viewport. onPrepared builds the
 * GL context, the mask and effect renderers, and a new player whose output Surface wraps a new GL
 * texture; onQuit frees those GL objects and the context. drawFrame turns the player's time bundle
 * into a timeline position in milliseconds, moves the tracks there and hands the decoded frame to
 * the effect drawer. applyEffects and updateViewport change the effect lists and the on-screen
 * rectangle and report results to whichever sink is attached. release clears the sinks, frees the
 * player and its surfaces, then quits the looper.
 */
package app.video.player

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Surface
import app.captions2.CaptionsViewModel
import app.captions2.PlayerViewPortParams
import app.collections.ArrayUtils
import app.decoder.MusicPlayer
import app.decoding.DecodedFrame
import app.delegate.CallbackAdapter
import app.editor.BasePlaybackViewModel
import app.editor.PlayerCallbackDispatcher
import app.editor.TimelineBaseViewModel
import app.editor3.EditorViewModel
import app.editor3.ViewModelRef
import com.fenriro.sdk.playback.PlayerScaleType
import egl.EglCore
import app.filter.EffectFilter
import app.gl.OffscreenSurface
import gl.GlSurface
import gl.GlUtils
import geometry.Viewport
import app.license.Platform
import app.sellafen.EffectDrawer
import app.sellafen.MaskOnVideoRenderer
import app.sellafen.MaskRendererFactory
import app.media7.Releasable
import app.playback.PlayerHolder
import app.surface.SurfaceCallback
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.MiscHelper
import app.video2.DurationHelper
import app.watermark.DefaultWatermarkProvider
import app.watermark.WatermarkFallback
import app.watermark.WatermarkProviderHolder
import app.watermark.watermarkDisabled
import com.fenriro.sdk.ve.media.DecodeParams
import effect.keys.EffectRegistry
import effect.timeline.SpeedTimedEffect
import effect.timeline.Effects
import effect.timeline.VisualTimedEffect
import mask.ThreadMode
import worker.BaseWorkThread
import java.util.Stack

/**
 * drawSize sets both the first viewport and videoSize; the GL and player fields stay null until
 * onPrepared runs on this thread.
 */
internal class VideoPlayerThread(
    val maskFactory: MaskRendererFactory,
    val durationHelper: DurationHelper,
    val context: Context,
    val playerWrapper: MusicPlayer,
    drawSize: Size
) : BaseWorkThread("VideoPlayerThread"), Releasable {

    /**
     * Target rectangle in surface pixels; updateViewport rewrites its fields in place, and the
     * redraws from execOnRenderThread and applyEffects draw into it.
     */
    val viewport: Viewport = Viewport(0, 0, drawSize.width, drawSize.height)

    /**
     * Surface that drawFrame presents to; while it is null, drawFrame does nothing at all.
     */
    var renderer: GlSurface? = null

    var eglCore: EglCore? = null
    /**
     * A 32x32 offscreen surface whose use here is to make the EGL context current before the GL
     * calls in onPrepared.
     */
    var glRenderer: OffscreenSurface? = null
    var videoSurface: MaskOnVideoRenderer? = null
    var mediaRenderer: EffectDrawer? = null

    /**
     * Available drawing area read by updateViewport; both start at 0, and with zeros the scale
     * factor is 0, giving a zero-sized viewport at 0,0.
     */
    var viewportWidth: Int = 0
    var viewportHeight: Int = 0

    /**
     * Size given to both renderers and to the player's SurfaceTexture buffer in onPrepared, and
     * the aspect used by updateViewport.
     */
    var videoSize = drawSize

    /**
     * Only CENTER_INSIDE forces the centred branch of updateViewport; any other value sends narrow
     * videos to fitHeight.
     */
    var scaleMode: PlayerScaleType = PlayerScaleType.FIT_SCREEN_HEIGHT

    /**
     * Hold the last filtered effects from applyEffects; speedEffects is also the list object
     * handed to playerWrapper as its filters.
     */
    val speedEffects = ArrayList<SpeedTimedEffect>()
    val effects = ArrayList<VisualTimedEffect>()

    val filters = EffectRegistry.createVisualProviders(
        context, EffectRegistry.effectNames
    )
    val presets = EffectRegistry.createSpeedProviders(context)

    /**
     * Installed as playerWrapper.listener at the end of onPrepared.
     */
    val playerListener: PlayerStateHelper = PlayerStateHelper(this)
    /**
     * Frame set from outside; drawFrame draws nothing while it is null, and its decodeParams is
     * cast to DecodeParams.
     */
    var decodeInfo: DecodedFrame? = null

    /**
     * Installed as playerWrapper.videoSource in onPrepared.
     */
    val videoListener: PlayerHolder = PlayerHolder(4, this)

    /**
     * Attached as the EffectDrawer's listener in onPrepared.
     */
    val renderListener: CallbackAdapter = CallbackAdapter(17, this)
    var pendingListener: ViewModelRef? = null
    /**
     * Attached as the mask renderer's effectsHolder in onPrepared.
     */
    val frameListener: PlayerStateHelper = PlayerStateHelper(this)

    val renderCallback: SurfaceCallback = SurfaceCallback(1, this)
    /**
     * Optional receiver of viewport and position updates; its kind selects the handling in
     * updateViewport, and release sets it to null.
     */
    var viewportSink: PlayerCallbackDispatcher? = null

    /** The position (ms) of the frame drawn last; 0 before the first. */
    @Volatile
    var lastPosition = 0

    /** The mask renderer's name for the pending view model reference, the ExoPlayer listener's for the error sink. */
    val viewModelRef: ViewModelRef? get() = pendingListener
    val errorCallback: PlayerCallbackDispatcher? get() = viewportSink

    companion object {
        private const val TAG = "VideoPlayerThread"

        /**
         * Runs once when the class is first initialised; a failed native load is only logged, so
         * construction still goes on.
         */
        init {
            var cannotLoadDescription: String = "Cannot load native library"
            try {
                System.loadLibrary("native-ve-sdk")
            } catch (th: Throwable) {
                Log.e(TAG, cannotLoadDescription, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(TAG, cannotLoadDescription)
                }
            }
        }
    }

    /**
     * Messages and runnables posted to this thread are handled by PlayerMessageHandler.
     */
    override fun createHandler(): Handler {
        return PlayerMessageHandler(this)
    }

    override fun onPrepared() {
        var log = "preRunInit, optimal video size = $videoSize"
        Log.d(TAG, log)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, log)
        }
        // The EGL context must exist and be current before any GLES20 call, which is why the
        // offscreen surface is made current before the GL state is set.
        val egl = EglCore(null, 2)
        eglCore = egl

        val glGLES = OffscreenSurface(egl, 32, 32)
        glRenderer = glGLES
        glGLES.makeCurrent()

        // Three GL capabilities are switched off once for this context, and the clear colour is
        // set to fully transparent black.
        GLES20.glDisable(2884)
        GLES20.glDisable(2929)
        GLES20.glDisable(3042)

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)

        GlUtils.configure()
        GlUtils.checkGlError("prepareGl")
        val threadMode = ThreadMode.SYNCHRONOUS
        // Both renderers take videoSize as it stands at this point.
        val maskRenderer = maskFactory.createRenderer(videoSize.width, videoSize.height)
        videoSurface = maskRenderer

        val renderer = EffectDrawer(
            durationHelper = durationHelper,
            visualEffects = null,
            width = videoSize.width,
            height = videoSize.height,
            renderer = maskRenderer,
            isMultithread = true
        ).apply {
            listener = renderListener
            // The drawer's renderer is cast to MaskOnVideoRenderer so the frame listener can be
            // its effects holder; when that renderer is null, this step is skipped.
            val threadMode2 = this.renderer
            if (threadMode2 != null) {
                (threadMode2 as MaskOnVideoRenderer).effectsHolder = frameListener
            }
        }
        mediaRenderer = renderer

        Log.d("ExoPlayerImpl", "init")
        if (LogConfig.logger != null) {
            SdkLog.log("ExoPlayerImpl", "init")
        }
        // A player, texture and Surface from an earlier preparation are released first; then a new
        // GL texture is wrapped in a SurfaceTexture and a Surface, which becomes the player's
        // video output below.
        playerWrapper.apply {
            videoSource = videoListener
            exoPlayer?.release()
            surfaceTexture?.release()
            surface?.release()

            GlUtils.deleteTexture(textureId)

            textureId = GlUtils.createTexture()
            val texture = SurfaceTexture(textureId)
            // The buffer first takes the wrapper's previous surfaceSize; it is set again to
            // videoSize at the end of onPrepared.
            texture.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)

            surfaceTexture = texture

            surface = Surface(texture)
        }

        val playerContext = playerWrapper.context
        val selector = DefaultTrackSelector(playerContext)
        val renderBuilder = DefaultRenderersFactory(playerContext)
        // With decoder fallback on, ExoPlayer tries another decoder when the first one fails to
        // initialise.
        renderBuilder.setEnableDecoderFallback(true)

        // The builder checks the buffer durations against one another before it builds.
        val defaultLoadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(5000, 180000, 3000, 3000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .setBackBuffer(3000, false)
            .build()

        val lc = ExoPlayer.Builder(playerContext, renderBuilder)
            .setTrackSelector(selector)
            .setLoadControl(defaultLoadControl)
        val player = lc.build()
        // The player loops the whole playlist, renders into the Surface made above, starts only if
        // the wrapper has music, and is sought to the start.
        player.prepare()
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.setVideoSurface(playerWrapper.surface)
        player.volume = playerWrapper.savedSpeed

        player.addListener(playerWrapper.playerListener)
        player.playWhenReady = playerWrapper.hasMusic
        player.seekTo(0L)

        // The wrapper keeps the built player, and its SurfaceTexture buffer is resized to
        // videoSize before updateDecodeParams runs.
        playerWrapper.let {
            it.exoPlayer = player
            it.listener = playerListener
            it.surfaceSize = videoSize
            it.surfaceTexture?.setDefaultBufferSize(videoSize.width, it.surfaceSize.height)
            it.updateDecodeParams()
        }
    }

    override fun onQuit() {
        var log = "postRunClear"
        Log.d(TAG, log)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, log)
        }

        // GL objects are released while the context is still current; only then is the context
        // detached and destroyed, and the handler field is cleared last.
        GlUtils.checkGlError("releaseGl start")
        renderer?.release()
        renderer = null
        glRenderer?.release()
        glRenderer = null
        videoSurface?.release()
        videoSurface = null
        mediaRenderer?.release()
        mediaRenderer = null
        val egl = eglCore
        if (egl != null) {
            egl.makeNothingCurrent()
            egl.release()
        }
        eglCore = null
        handler = null
    }

    /** Playback reached its end: the player stops playing; the frame shown stays. */
    fun onPlaybackStopped() {
        playerWrapper.exoPlayer?.playWhenReady = false
    }

    /** The bound reference to [onPlaybackStopped] that PlayerStateHelper runs when playback finishes. */
    val onFrameReady = DelegateFunction(
        0, this, VideoPlayerThread::class.java, "onPlaybackStopped", "onPlaybackStopped()V", 0, 0
    )

    /**
     * Runs [action] on this thread; [forceRender] then draws the current frame once. Without
     * [continuousRendering] nothing more is drawn until the next decoded frame.
     */
    fun execOnRenderThread(continuousRendering: Boolean, forceRender: Boolean, action: () -> Any?) {
        getHandler()?.post {
            action()
            // drawFrame gets force set to true, so this redraw is also presented.
            if (forceRender || continuousRendering) drawFrame(0, false, true, viewport)
        }
    }

    /**
     * Draws the decoded frame at the player's timeline position, and does nothing unless renderer,
     * decodeInfo and a time bundle are all present. The position is
     * durationHelper.offsetOf(bundle.width) plus bundle.height: an offset of 4000 and a height of
     * 250 give 4250 ms, which is stored in lastPosition and drawn as 4.25 s. upscale reports the
     * position to viewportSink; force stamps and swaps the surface.
     */
    fun drawFrame(
        rotation: Int = 0,
        rotationChanged: Boolean,
        force: Boolean,
        viewport: Viewport,
        upscale: Boolean = false
    ) {
        val fr2 = renderer
        if (fr2 != null) {
            val frame = decodeInfo
            if (frame != null) {
                val timeBundle = playerWrapper.getTimeBundle()

                if (timeBundle != null) {
                    val renderPosition = durationHelper.offsetOf(timeBundle.width) + timeBundle.height
                    lastPosition = renderPosition

                    // Both tracks are moved to the position of the frame being drawn.
                    playerWrapper.musicTrack?.updatePosition(renderPosition)
                    playerWrapper.primaryTrack?.updatePosition(renderPosition)

                    val exoPlayerV2 = playerWrapper.exoPlayer
                    if (exoPlayerV2 != null) {
                        exoPlayerV2.currentMediaItemIndex
                    }

                    if (upscale) {
                        val viewportSink = viewportSink
                        if (viewportSink != null) {
                            viewportSink.onPosition(renderPosition)
                        }
                    }
                }

                if (timeBundle != null) {
                    // Recomputes the same position as above and converts it from milliseconds to
                    // seconds for the drawer.
                    val seconds = durationHelper.offsetOf(timeBundle.width) + timeBundle.height

                    val surfaceFrameSize = (seconds / 1000.0).toFloat()

                    mediaRenderer?.draw(
                        surfaceFrameSize,
                        frame.frameSize,
                        timeBundle,
                        viewport,
                        frame.decodeParams as DecodeParams,
                        rotation,
                        rotationChanged
                    )

                    // Without force the buffers are not swapped, so this call does not present the
                    // frame.
                    if (force) {
                        fr2.setPresentationTime(System.nanoTime())
                        fr2.swapBuffers()
                    }
                }
            }
        }
    }

    /**
     * Replaces the active effects. Both stacks are filtered through one predicate, and a watermark
     * is added unless the platform turns it off. The result is copied into this thread's lists,
     * pushed to the drawer and the player, and redrawn. An empty Effects leaves the lists holding
     * only what withWatermark adds.
     */
    fun applyEffects(sourceEffects: Effects) {
        val predicate = EffectFilter(7, this)

        val vfxStack = Stack<VisualTimedEffect>()
        for (effect in sourceEffects.visualStack) {
            // The predicate's result is cast to Boolean; rejected effects are dropped, and the
            // kept ones keep their order.
            val shouldAdd = predicate.invoke(effect) as Boolean
            if (shouldAdd) {
                vfxStack.add(effect)
            }
        }

        val afxStack = Stack<SpeedTimedEffect>()
        for (effect in sourceEffects.speedStack) {
            val shouldAdd = predicate.invoke(effect) as Boolean
            if (shouldAdd) {
                afxStack.add(effect)
            }
        }

        var filteredEffects: Effects = Effects(vfxStack, afxStack)

        val platform = Platform
        if (!platform.watermarkDisabled) {
            filteredEffects = filteredEffects.withWatermark(
                WatermarkProviderHolder(DefaultWatermarkProvider(context)),
                WatermarkFallback
            )
        }

        val visualEffects = filteredEffects.visualStack
        val speedEffects = filteredEffects.speedStack

        val speedList = this.speedEffects
        ArrayUtils.replaceAll(speedList, speedEffects)

        val localEffects = effects
        ArrayUtils.replaceAll(localEffects, visualEffects)

        mediaRenderer?.updateEffects(visualEffects)

        // The wrapper receives this thread's own speedEffects list, not a copy, and resetSpeed is
        // called after the list is set.
        playerWrapper.filters = speedList
        playerWrapper.resetSpeed()

        // The redraw uses force, so the new effects are presented at once.
        drawFrame(0, false, true, viewport)
    }

    /**
     * Fits videoSize into viewportWidth by viewportHeight. Unless the mode is CENTER_INSIDE, a
     * video whose width/height is at most 0.5625 goes to Viewport.fitHeight; otherwise it is
     * scaled by the smaller axis ratio and centred. Example: a 1920x1080 video in a 1080x1920 area
     * scales by 0.5625 to 1080x608 (607.5 rounded) at x 0 and y 656 (960 minus 303.75, rounded).
     */
    fun updateViewport() {
        val ratio = videoSize.width.toDouble() / videoSize.height
        val localScaleMode = scaleMode
        if (localScaleMode != PlayerScaleType.CENTER_INSIDE && !(ratio > 0.5625)) {
            Viewport.fitHeight(viewport, viewportWidth, viewportHeight, videoSize.width, videoSize.height)
        } else {
            val availableWidth = viewportWidth
            val availableHeight = viewportHeight
            val videoWidth = videoSize.width
            val videoHeight = videoSize.height

            val scaleFactor = Math.min(
                availableWidth.toFloat() / videoWidth.toFloat(),
                availableHeight.toFloat() / videoHeight.toFloat()
            )

            // Half the scale times a video side is half the scaled side, so subtracting it from
            // the centre gives the top-left offset.
            val halfScale = scaleFactor / 2.0f

            val offsetX = availableWidth.toFloat() / 2.0f - halfScale * videoWidth.toFloat()
            val offsetY = availableHeight.toFloat() / 2.0f - halfScale * videoHeight.toFloat()

            val scaledWidth = Math.round(videoWidth.toFloat() * scaleFactor)
            val scaledHeight = Math.round(scaleFactor * videoHeight.toFloat())

            viewport.x = Math.round(offsetX)
            viewport.y = Math.round(offsetY)
            viewport.width = scaledWidth
            viewport.height = scaledHeight
        }
        // The new viewport goes to the sink by kind: 0 posts it with the current position (0 when
        // that is null), 3 sends it with the position flow's value, 1 and 4 post it alone, and 2
        // or any other kind ignores it.
        val sink = viewportSink
        if (sink != null) {
            when (sink.kind) {
                0 -> {
                    val viewModel = sink.target as BasePlaybackViewModel
                    val value = viewModel.currentPosition.value as Int?
                    viewModel.viewportParams.postValue(
                        PlayerViewPortParams(viewport, value?.toLong() ?: 0L)
                    )
                }
                1 -> (sink.target as TimelineBaseViewModel).viewportState.postValue(viewport)
                2 -> {}
                3 -> {
                    val helper = sink.target as app.captions2.PlayerStateHelper
                    helper.commands(
                        PlayerViewPortParams(viewport, (helper.positionFlow.value as Number).toLong())
                    )
                }
                4 -> (sink.target as EditorViewModel).viewportState.postValue(viewport)
                else -> {}
            }
        }
    }

    /**
     * The sinks are cleared first, so drawFrame and updateViewport send no further reports; the
     * player, texture and surfaces are freed next, and the looper quits last.
     */
    override fun release() {
        var log = "Release"
        Log.d(TAG, log)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, log)
        }

        pendingListener = null
        viewportSink = null

        // A bound reference to quitLooper, invoked only after the player resources are freed.
        val onReleased = ::quitLooper

        Log.d("ExoPlayerImpl", "Release")
        if (LogConfig.logger != null) {
            SdkLog.log("ExoPlayerImpl", "Release")
        }

        playerWrapper.run {
            // Music is turned off and the effects are emptied around the player's release, before
            // the player reference is dropped.
            hasMusic = false
            exoPlayer?.release()
            setEffects(emptyList())
            exoPlayer = null

            GlUtils.deleteTexture(textureId)

            val texture = surfaceTexture
            if (texture != null) {
                texture.release()
            }

            surfaceTexture = null

            val surface = surface
            if (surface != null) {
                surface.release()
            }

            this.surface = null
        }

        onReleased.invoke()
    }
}
