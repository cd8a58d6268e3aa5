/*
 * Plays a list of media items in an ExoPlayer as an extra picture-in-picture source. Video goes
 * into a PipGlDrawBundle surface, and decoded audio goes through a PipRenderersFactory to a
 * DecodedFrame listener. init() builds the bundle and the player only when they are missing, then
 * prepares any pendingInputs; play() stores its request and time and then starts playback.
 * prepareInputs() needs the player from init(): it builds a concatenated progressive source,
 * clamps the first item's volume to 0..1 and prepares the player. release() frees and nulls the
 * bundle and player, so init() must run again before reuse.
 */
package app.pip

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import app.audio.DecodedFrame
import app.source.GlPipRenderer
import app.source.PipSource
import app.camera.pip.PipSourceItem
import app.types.PipSourceType
import app.ui.observers.CallbackHandler
import app.util4.SdkLog
import app.utils.LogConfig

import encoder.AudioEffect
import encoder.AudioSource
import encoder.PlaybackRequest

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory

class ExoPlayerPipSource(val context: Context) : PipSource {

    /**
     * Created by init() and nulled by release(); the player draws into its surface, and update()
     * hands out its renderer.
     */
    var drawBundle: PipGlDrawBundle? = null

    override var player: ExoPlayer? = null

    var playbackInfo: PlaybackRequest? = null
    val audioEffect = AudioEffect()

    /**
     * While false, getFrameOutput() returns null instead of audioEffect.
     */
    var started: Boolean = false

    /**
     * Microsecond time last passed to play().
     */
    var positionUs: Long = 0

    /**
     * Inputs waiting for a player. Whichever of init() or play() runs with a player prepares them
     * and sets this to null, so they are prepared once; the initial empty list still reaches
     * prepareInputs on the first init().
     */
    override var pendingInputs: List<PipSourceItem>? = emptyList()


    override fun play(repeat: PlaybackRequest, timeUs: Long) {
        Log.d("ExoPlayerPiPSource", "play")
        if (LogConfig.logger != null) {
            SdkLog.log("ExoPlayerPiPSource", "play")
        }
        playbackInfo = repeat
        positionUs = timeUs

        // Without a player, only playbackInfo and positionUs are stored, and pending inputs wait
        // for init().
        player?.let {
            pendingInputs?.let {
                prepareInputs(it)
                pendingInputs = null
            }
            it.playWhenReady = true
        }
    }

    override fun getType(): PipSourceType {
        return PipSourceType.EXTRA
    }

    override fun init() {
        Log.d("ExoPlayerPiPSource", "Init")
        if (LogConfig.logger != null) {
            SdkLog.log("ExoPlayerPiPSource", "Init")
        }
        // A repeated init() keeps the existing texture and surface but clears ready, so
        // updateRenderer() builds nothing until ready is set again.
        if (drawBundle == null) {
            drawBundle = PipGlDrawBundle()
        } else {
            Log.d("ExoPlayerPiPSource", "Reset")
            if (LogConfig.logger != null) {
                SdkLog.log("ExoPlayerPiPSource", "Reset")
            }
            drawBundle?.ready = false
        }
        if (player == null) {
            // DecodedFrame is the buffer sink that the factory's TeeAudioProcessor copies decoded
            // audio into.
            val listener = DecodedFrame(this)
            val renderersFactory = PipRenderersFactory(context, listener)
            val builder = ExoPlayer.Builder(context, renderersFactory)
            val trackSelector = DefaultTrackSelector(context, AdaptiveTrackSelection.Factory())
            // supplies the track selector to the player (the builder must not have been built yet)
            builder.setTrackSelector(trackSelector)
            player = builder.build()
            // The surface and listener are attached only when the player is first built;
            // drawBundle was created just above, so this branch runs then.
            drawBundle?.let {
                Log.d("ExoPlayerPiPSource", "Setup player")
                if (LogConfig.logger != null) {
                    SdkLog.log("ExoPlayerPiPSource", "Setup player")
                }
                player?.setVideoSurface(it.surface)
                player?.addListener(PipPlayerListener(it))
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
            SdkLog.log("ExoPlayerPiPSource", "Stop")
        }
        // Pauses without releasing anything; play() resumes by setting playWhenReady back to true.
        player?.playWhenReady = false
    }

    override fun getFrameOutput(): AudioSource? {
        if (started.not()) return null

        return audioEffect
    }

    /**
     * Null until the bundle's updateRenderer() has run with ready true and a known size.
     */
    override fun update(): GlPipRenderer? {
        return drawBundle?.renderer
    }

    override fun seekTo(timeUs: Long) {
        player?.let {
            // Wraps the seek into the duration. For example, with a duration of 10_000_000, timeUs
            // 25_000_000 seeks to 5_000_000.
            val onTimeUs = timeUs % it.duration
            it.seekTo(onTimeUs)
        }
    }

    /**
     * Nulling both lets a later init() rebuild the bundle and player from scratch.
     */
    override fun release() {
        drawBundle?.release()
        player?.release()

        drawBundle = null
        player = null
    }

    override fun prepareInputs(inputs: List<PipSourceItem>) {
        var versionName: String? = "?"
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // the placeholder version is used
        }

        // PackageInfo can also return a null versionName, which the template writes as the text
        // "null".
        val userAgent = "fenriro/$versionName (Linux;Android ${Build.VERSION.RELEASE}) AndroidXMedia3/1.6.0"
        val mediaDataSourceFactory = DefaultDataSourceFactory(context, userAgent)
        val defaultExtractorsFactory = DefaultExtractorsFactory()

        val mediaSourceFactory = CallbackHandler(7, defaultExtractorsFactory)
        val mediaHelper = DefaultLoadErrorHandlingPolicy()
        // Every input is appended here, so the player plays the items back to back in list order.
        val timeline = ConcatenatingMediaSource()

        inputs.forEach { data ->
            val mediaItem = MediaItem.fromUri(data.uri)
            // Throws IllegalStateException when the local configuration is null, which aborts
            // preparation before the media source is set.
            checkNotNull(mediaItem.localConfiguration)
            // Each item becomes a progressive source with DRM disabled, the shared error policy
            // and a continue-loading check every 1048576 bytes (1 MiB).
            timeline.addMediaSource(
                ProgressiveMediaSource.Factory(
                    mediaDataSourceFactory,
                    mediaSourceFactory,
                    { DrmSessionManager.DRM_UNSUPPORTED },
                    mediaHelper,
                    1048576
                ).createMediaSource(mediaItem)
            )
        }

        // Throws NullPointerException if init() has not built the player; init() and play() call
        // this only when a player exists.
        player!!.setMediaSource(timeline)

        // Only the first input's volume is used. For example, 1.5 clamps to 1 and -0.2 to 0; an
        // empty list gives 1.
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
            SdkLog.log("ExoPlayerPiPSource", message)
        }
        setVolume(volume)
        player!!.prepare()
    }

    /**
     * Values reach the player unclamped when called directly, and nothing happens while there is
     * no player.
     */
    override fun setVolume(value: Float) {
        val message = "setVolume = $value"
        Log.d("ExoPlayerPiPSource", message)
        if (LogConfig.logger != null) {
            SdkLog.log("ExoPlayerPiPSource", message)
        }
        player?.volume = value
    }
}
