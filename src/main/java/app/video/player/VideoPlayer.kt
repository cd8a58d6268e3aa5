/*
 * Wraps a VideoPlayerThread and drives it by posting messages to its PlayerMessageHandler,
 * identified by message codes. Each control method does nothing while no handler is held. prepare
 * must run first: it builds the thread with a MusicPlayer and the output size, then keeps the
 * thread's handler. Surfaces connect by adding the thread's render callback to a SurfaceHolder.
 * release drops queued messages, posts a stop message, optionally joins the thread and clears both
 * references, so prepare is needed again before further use.
 */
package app.video.player

import android.content.Context
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import app.audio.AudioItem
import app.decoder.DurationHelperHolder
import app.decoder.MusicPlayer
import app.editor.PlayerCallbackDispatcher
import com.fenriro.sdk.playback.PlayerScaleType
import app.license.Platform
import app.sellafen.MaskRendererFactory
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import app.video2.DurationHelper
import effect.timeline.Effects

class VideoPlayer(
    private val maskRendererFactory: MaskRendererFactory,
    private val durationHelper: DurationHelper,
    private val playerWrapperFactory: DurationHelperHolder,
    private val context: Context
) {

    /**
     * Set by prepare and cleared by release. position and the surface methods read it.
     */
    private var playbackThread: VideoPlayerThread? = null
    /**
     * Null before prepare and after release. Every control method checks it before sending.
     */
    var handler: PlayerMessageHandler? = null

    /**
     * A license without playback API support is only logged. Construction still goes on.
     */
    init {
        if (!Platform.license().supportsPlaybackApi) {
            Log.e(LICENSE_TAG, "!!! THE TOKEN DOES NOT SUPPORT PLAYBACK API!!!", null)
            if (LogConfig.logger != null) {
                SdkLog.log(LICENSE_TAG, "!!! THE TOKEN DOES NOT SUPPORT PLAYBACK API!!!")
            }
        }
    }

    /** The position (ms) of the frame drawn last; 0 while nothing plays. */
    val position: Int get() = playbackThread?.lastPosition ?: 0

    /** A playback update for the screens: the position as its label shows it, and the duration as its bar's maximum. */
    data class Event(val text: String, val durationMs: Int)

    fun detachSurface(surfaceHolder: SurfaceHolder) {
        playbackThread?.let {
            surfaceHolder.removeCallback(it.renderCallback)
        }
    }

    fun setMuted(isMute: Boolean) {
        handler?.let {
            // Message 33 carries the mute flag as obj.
            it.sendMessage(it.obtainMessage(33, isMute))
        }
    }

    /**
     * True only while the thread runs and a handler is held. release clears the handler even when
     * it does not join.
     */
    fun isPlaybackAlive() =
        playbackThread?.isAlive == true && handler != null

    fun pause() {
        Log.d(TAG, "pause")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "pause")
        }
        handler?.let {
            it.sendMessage(it.obtainMessage(13))
        }
    }

    fun play(repeat: Boolean) {
        val message = "play: repeat = $repeat"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        // The handler is read inside the submitted task, not at the time of the call.
        Platform.submit {
            handler?.let {
                it.sendMessage(
                    // The handler reads the repeat flag from arg1.
                    it.obtainMessage(
                        12,
                        if (repeat) 1 else 0,
                        0,
                        repeat
                    )
                )
            }
        }
    }

    fun prepare(size: Size): Boolean {
        val message = "prepare = $size"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        // Any Throwable from building the thread or its MusicPlayer is logged and makes this
        // return false.
        try {
            val playbackThread = VideoPlayerThread(
                maskRendererFactory,
                durationHelper,
                context,
                MusicPlayer(
                    playerWrapperFactory.context,
                    playerWrapperFactory.provideDurationHelper()
                ),
                size
            )
            this.playbackThread = playbackThread
            handler = playbackThread.getHandler() as PlayerMessageHandler?
            return true
        } catch (t: Throwable) {
            Log.w(TAG, "Error while initializing Video Player", t)
            if (LogConfig.logger != null) {
                SdkLog.log(TAG, "Error while initializing Video Player")
            }
            return false
        }
    }

    fun release(joinThread: Boolean) {
        Log.d(TAG, "release")
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, "release")
        }
        handler?.let {
            // Pending messages, including queued seeks or play requests, are removed, so message 1
            // is the next one handled.
            it.removeCallbacksAndMessages(null)
            it.sendMessage(
                it.obtainMessage(1)
            )
        }
        // Joining blocks the caller until the thread ends. Without it, the thread may still be
        // running after the references are cleared.
        if (joinThread) {
            playbackThread?.join()
        }
        handler = null
        playbackThread = null
    }

    /**
     * A plain seek, with the fast flag off.
     */
    fun seekTo(position: Int) = seekTo(position, false)

    /** Ends a change of the ranges or volumes: the player starts again from the first frame. */
    fun complete() = seekTo(0, false)

    fun seekTo(position: Int, fast: Boolean) {
        // Any seek still queued is removed first, so rapid calls leave only the latest position.
        // arg1 is 1000 for a fast seek and 0 otherwise, and the position goes in obj.
        handler?.let { handler ->
            handler.removeMessages(14)
            handler.sendMessage(
                handler.obtainMessage(14, if (fast) 1_000 else 0, 0, position)
            )
        }
    }

    fun setSource(playerSource: PlayerCallbackDispatcher?) {
        handler?.let { handler ->
            handler.sendMessage(
                handler.obtainMessage(10, playerSource)
            )
        }
    }

    fun setEffects(effects: Effects) {
        // When either stack has items, a copy of effects goes with message 30. When both are
        // empty, message 31 is sent with no payload.
        if (effects.visualStack.isNotEmpty() || effects.speedStack.isNotEmpty()) {
            handler?.let { handler ->
                handler.sendMessage(
                    handler.obtainMessage(
                        30,
                        effects.copy()
                    )
                )
            }
        } else {
            handler?.let { handler ->
                handler.sendMessage(
                    handler.obtainMessage(31)
                )
            }
        }
    }

    fun setMusicEffects(effects: List<AudioItem?>) {
        // The list object itself goes in obj, not a copy.
        handler?.let { handler ->
            handler.sendMessage(
                handler.obtainMessage(50, effects)
            )
        }
    }

    fun setScaleType(scaleType: PlayerScaleType) {
        handler?.let { handler ->
            handler.sendMessage(
                handler.obtainMessage(
                    18,
                    scaleType
                )
            )
        }
    }

    fun attachSurface(surfaceHolder: SurfaceHolder) {
        playbackThread?.let { playbackThread ->
            surfaceHolder.addCallback(playbackThread.renderCallback)
        }
    }

    fun setVideoRanges(seekTotalPositionMs: Int, videoRanges: List<VideoRecordRange>) {
        val message = "setVideoRanges count = ${videoRanges.size}, seekTotalPositionMs = $seekTotalPositionMs"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        handler?.let {
            // The seek position travels in arg1 and the ranges in obj, so both arrive in one
            // message.
            it.sendMessage(it.obtainMessage(11, seekTotalPositionMs, 0, videoRanges))
        }
    }

    fun setVideoSize(size: Size) {
        val message = "setVideoSize = $size"
        Log.d(TAG, message)
        if (LogConfig.logger != null) {
            SdkLog.log(TAG, message)
        }
        handler?.let {
            it.sendMessage(it.obtainMessage(6, size))
        }
    }

    fun setVolume(volume: Float) {
        handler?.let {
            it.sendMessage(it.obtainMessage(15, volume))
        }
    }

    /** Whether the player shows a preview (PreviewTimelineViewModel's player). */
    var isPreviewMode = false
        private set

    fun setPreviewMode(enabled: Boolean) {
        // Only stores the flag. No message reaches the playback thread.
        isPreviewMode = enabled
    }

    /** Turns the speed effects on or off (the effects repository's playerSettings). */
    fun applySettings(speedEnabled: Boolean) {
        // Message 32 carries the speed flag as obj.
        handler?.let {
            it.sendMessage(it.obtainMessage(32, speedEnabled))
        }
    }

    private companion object {
        const val TAG = "FenriroVideoPlayer"
        const val LICENSE_TAG = "FenriroLicense"
    }

}
