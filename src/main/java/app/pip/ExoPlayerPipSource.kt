package app.pip

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import app.audio.DecodedFrame
import app.media.helper.MediaHelper
import app.source.GlPipRenderer
import app.source.PipSource
import app.camera.pip.PipSourceItem
import app.types.PipSourceType
import app.ui.observers.CallbackHandler
import app.util4.Logger2
import app.utils.LogConfig
import app.video.decode.MiscHelper

import encoder.AudioEffect
import encoder.AudioSource
import encoder.PlaybackRequest

import q1.w_2

import x1.t_2

class ExoPlayerPipSource(val context: Context) : PipSource {

    var drawBundle: PipGlDrawBundle? = null

    var player: t_2? = null

    var playbackInfo: PlaybackRequest? = null
    val audioEffect = AudioEffect()

    var started: Boolean = false

    var positionUs: Long = 0

    /**
     * Null means the inputs were already handed to the player. A non-null list is prepared on the
     * next init() or play(), so the first init prepares an empty timeline at volume 1.
     */
    var pendingInputs: List<PipSourceItem>? = emptyList()


    override fun play(repeat: PlaybackRequest, timeUs: Long) {
        Log.d("ExoPlayerPiPSource", "play")
        if (LogConfig.logger != null) {
            Logger2.log("ExoPlayerPiPSource", "play")
        }
        playbackInfo = repeat
        positionUs = timeUs

        // Without a player from init(), only the request and position are stored and playback does
        // not start.
        player?.let {
            pendingInputs?.let {
                prepareInputs(it)
                pendingInputs = null
            }
            it.P1(true)
        }
    }

    override fun getType(): PipSourceType {
        return PipSourceType.EXTRA
    }

    override fun init() {
        Log.d("ExoPlayerPiPSource", "Init")
        if (LogConfig.logger != null) {
            Logger2.log("ExoPlayerPiPSource", "Init")
        }
        // A repeated init() keeps the existing bundle and clears ready, so the renderer is not
        // rebuilt until ready is set again.
        if (drawBundle == null) {
            drawBundle = PipGlDrawBundle()
        } else {
            Log.d("ExoPlayerPiPSource", "Reset")
            if (LogConfig.logger != null) {
                Logger2.log("ExoPlayerPiPSource", "Reset")
            }
            drawBundle?.ready = false
        }
        if (player == null) {
            val listener = DecodedFrame(this)
            val renderersFactory = PipRenderersFactory(context, listener)
            val builder = x1.j_2(context, renderersFactory)
            val trackSelector = Q1.q_2(context, MiscHelper(11))
            // the builder must not have been built yet
            t1.a_2.h(!builder.s)
            // supplies the track selector to the player
            builder.e = B8.I_2(4, trackSelector)
            player = builder.a()
            // The surface and listener are attached only when the player is created.
            drawBundle?.let {
                Log.d("ExoPlayerPiPSource", "Setup player")
                if (LogConfig.logger != null) {
                    Logger2.log("ExoPlayerPiPSource", "Setup player")
                }
                player?.T1(it.surface)
                player?.T?.a(PipPlayerListener(it))
            }
        }

        pendingInputs?.let {
            prepareInputs(it)
            pendingInputs = null
        }
    }

    override fun stop() {
        Log.d("ExoPlayerPiPSource", "Stop")
        if (LogConfig.logger != null) {
            Logger2.log("ExoPlayerPiPSource", "Stop")
        }
        player?.P1(false)
    }

    override fun getFrameOutput(): AudioSource? {
        // There is no audio output until started is set.
        if (started.not()) return null

        return audioEffect
    }

    override fun update(): GlPipRenderer? {
        return drawBundle?.renderer
    }

    override fun seekTo(timeUs: Long) {
        player?.let {
            // Wraps the seek into the B1() range. For example, with B1() = 10_000_000, timeUs
            // 25_000_000 seeks to 5_000_000.
            val onTimeUs = timeUs % it.B1()
            it.k1(onTimeUs)
        }
    }

    /**
     * Both fields are cleared, so a later init() creates a fresh bundle and player.
     */
    override fun release() {
        drawBundle?.release()
        player?.K1()

        drawBundle = null
        player = null
    }

    fun prepareInputs(inputs: List<PipSourceItem>) {
        // "?" stays in the user agent when the lookup fails or versionName is null.
        var versionName: String? = "?"
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // the placeholder version is used
        }

        val userAgent = "fenriro/$versionName (Linux;Android ${Build.VERSION.RELEASE}) AndroidXMedia3/1.6.0"
        val mediaDataSourceFactory = r8.e_2(context, userAgent)
        val defaultExtractorsFactory = V1.l()

        val mediaSourceFactory = CallbackHandler(7, defaultExtractorsFactory)
        val mediaHelper = MediaHelper(13)
        val timeline = N1.t_2()

        inputs.forEach { data ->
            val mediaItem = w_2.a(data.uri)
            // Throws IllegalStateException when b is null, which aborts preparation before N1 is
            // called.
            checkNotNull(mediaItem.b)
            timeline.C(
                N1.b0_2(
                    mediaItem,
                    mediaDataSourceFactory,
                    mediaSourceFactory,
                    C1.j_2.a,
                    mediaHelper,
                    1048576,
                    null
                )
            )
        }

        // Needs a player; both callers run this only after one exists.
        player!!.N1(timeline)

        // Only the first input's volume is used, clamped to 0..1. For example, 1.5 becomes 1 and
        // -0.2 becomes 0, while no inputs give 1.
        val volume =
            if (inputs.isEmpty()) {
                1f
            } else {
                inputs[0].volume
            }.let {
                Math.max(0f, Math.min(1f, it))
            }

        val message = "Prepare player: volume = $volume, inputs = $inputs"
        Log.d("ExoPlayerPiPSource", message)
        if (LogConfig.logger != null) {
            Logger2.log("ExoPlayerPiPSource", message)
        }
        setVolume(volume)
        player!!.J1()
    }

    fun setVolume(value: Float) {
        val message = "setVolume = $value"
        Log.d("ExoPlayerPiPSource", message)
        if (LogConfig.logger != null) {
            Logger2.log("ExoPlayerPiPSource", message)
        }
        player?.V1(value)
    }
}
