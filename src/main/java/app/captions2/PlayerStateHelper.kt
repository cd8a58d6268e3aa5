/*
 * Drives a pooled video player for the captions preview and tracks its playback. prepare acquires
 * a player from the pool when none is held, attaches the surface and listener, and mutes the video
 * track; release hands the player back. register starts a main-thread loop that reads the player's
 * position every 35 ms into position and positionFlow. setPlaying relies on that polled position
 * to restart a finished range. Calls that need a live player log a warning instead of acting when
 * the player is absent or no longer alive, and most of them also reset playingState to false.
 */
package app.captions2

import app.audio.AudioItem
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Range
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.track.ResolutionCalculator
import app.track.VideoRecordRange as VideoRange
import app.effects.error.VideoPlayerPool
import app.editor.PlayerCallbackDispatcher
import app.hardware.HardwareClassSource
import app.utils.LogConfig
import app.util4.SdkLog
import app.video.player.VideoPlayer
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import kotlinx.coroutines.flow.MutableStateFlow

class PlayerStateHelper(
    val videoPlayerProvider: VideoPlayerPool,
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator
) {

    private val tag = "VEV2PlayerStateHelper"

    var commands: (Any?) -> Unit = {}

    var player: VideoPlayer? = null

    val positionFlow = MutableStateFlow(0L)

    /** The polled position, for the screens that observe it. */
    val playbackProgress = positionFlow.asLiveData()

    /**
     * Last polled position in ms. It changes only while register has the polling loop running, so
     * it is stale before the first register and after unregister.
     */
    var position = 0

    /**
     * Message 2 is the only one handled. Each one reads the position and schedules the next in 35
     * ms, so the loop runs until removeMessages(2); other messages are consumed and ignored.
     */
    val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 2) {
            if (player != null) {
                position = player!!.position
                positionFlow.tryEmit(position.toLong())
            }
            handler.sendEmptyMessageDelayed(2, 35)
        }
        true
    }

    val playingState = MutableLiveData(false)

    /**
     * Current play window in ms, or null for the whole timeline. Its upper bound sits 120 ms
     * before the requested finish.
     */
    var playRange: Range<Int>? = null

    var repeat = false

    val playerEvents = MutableLiveData<VideoPlayer.Event?>()

    val playerListener = PlayerCallbackDispatcher(3, this)

    fun setPlaying(play: Boolean, ignoreFirstMute: Boolean) {
        val range = playRange
        if (player != null && player!!.isPlaybackAlive()) {
            val currentPlayer = player
            if (currentPlayer != null) {
                if (play) {
                    // Restart from the range start once playback has reached its end
                    if (range != null && position >= range.upper) {
                        player?.seekTo(range.lower, true)
                    }
                    player?.play(ignoreFirstMute)
                } else {
                    currentPlayer.pause()
                }
                // LiveData.setValue must run on the main thread, as must the other playingState
                // writes in this class.
                playingState.setValue(play)
            } else {
                throw IllegalArgumentException("Required value was null.")
            }
        } else {
            playingState.setValue(false)
            Log.w(tag, "Cannot interact with player: not prepared!", null)
            if (LogConfig.logger != null) {
                SdkLog.log(tag, "Cannot interact with player: not prepared!")
            }
        }
    }

    fun playRange(startMs: Long, finishMs: Long, repeat: Boolean) {
        // The upper bound is pulled 120 ms short of finishMs, so playRange(1000, 5000, …) gives
        // [1000, 4880]. Range throws IllegalArgumentException when lower exceeds upper, so a
        // window shorter than 120 ms fails here. toInt truncates values beyond the Int range.
        playRange = Range(startMs.toInt(), finishMs.toInt() - 120)
        this.repeat = repeat
        val message = "playRange = $playRange, repeat = $repeat"
        Log.d(tag, message)
        if (LogConfig.logger != null) {
            SdkLog.log(tag, message)
        }
        // This seek does not update the polled position. setPlaying may therefore seek to the
        // range start once more if the stale position is past the new upper bound; both seeks
        // target startMs.
        player?.pause()
        player?.seekTo(startMs.toInt(), true)
        setPlaying(true, false)
    }

    fun prepare(surfaceHolder: SurfaceHolder, selectedResolution: AspectSettings?) {
        // The first player is sized for the device's hardware class at a 9:16 aspect; a player
        // already held is reused as is.
        if (player == null) {
            val mediaResolution = mediaResolutionProvider.config.hardwareClass
            val aspect = EditorAspectSettings._9_16.aspectRatio
            val size = mediaSizeResolver.calculateSizeForResolution(mediaResolution, aspect)
            player = videoPlayerProvider.acquire(size)
        }

        if (player!!.isPlaybackAlive()) {
            Log.d(tag, "Player prepared")
            if (LogConfig.logger != null) {
                SdkLog.log(tag, "Player prepared")
            }
            player!!.attachSurface(surfaceHolder)
            player!!.setSource(playerListener)

            // A chosen aspect pauses the player and resizes it for the same hardware class.
            if (selectedResolution != null) {
                val message = "Apply settings = $selectedResolution"
                Log.d(tag, message)
                if (LogConfig.logger != null) {
                    SdkLog.log(tag, message)
                }
                player?.pause()
                val mediaResolution = mediaResolutionProvider.config.hardwareClass
                val size = mediaSizeResolver.calculateSizeForResolution(mediaResolution, selectedResolution.aspectRatio)
                player?.setVideoSize(size)
            }

            // The video track's volume is set to 0 after every successful prepare.
            setVideoVolume(0f)
        } else {
            Log.w(tag, "Cannot prepare state: Player is not prepared", null)
            if (LogConfig.logger != null) {
                SdkLog.log(tag, "Cannot prepare state: Player is not prepared")
            }
        }
    }

    fun resetRange() {
        Log.d(tag, "resetRange")
        if (LogConfig.logger != null) {
            SdkLog.log(tag, "resetRange")
        }
        playRange = null
    }

    /**
     * Pauses playback; seekToStart rewinds to the range start (or 0) and clearRange drops the range.
     */
    fun stop(seekToStart: Boolean, clearRange: Boolean) {
        player?.pause()
        playingState.setValue(false)
        if (seekToStart) {
            seekTo(playRange?.lower ?: 0)
        }
        if (clearRange) {
            resetRange()
        }
    }

    /** Starts the position polling that the handler then keeps going. */
    fun register() {
        handler.sendEmptyMessage(2)
    }

    /** Stops the position polling; the player stays held. */
    fun unregister() {
        handler.removeMessages(2)
    }

    /**
     * Stops position polling and hands the player back to the pool; the next prepare acquires one
     * again.
     */
    fun release() {
        handler.removeMessages(2)
        player?.let { videoPlayerProvider.release(it) }
        player = null
        playingState.setValue(false)
    }

    fun seekTo(positionMs: Int) {
        player?.seekTo(positionMs, true)
    }

    /** The music effects of a mixed list, as the voice recorder hands them on. */
    fun setMusicEffects(musicEffects: Collection<*>) = setMusicEffects(musicEffects.filterIsInstance<AudioItem>())

    /**
     * The items reach the player only when one is held. Otherwise they are logged and dropped, and
     * prepare does not replay them.
     */
    fun setMusicEffects(musicEffects: List<AudioItem>) {
        val message = "setMusicEffects, count = ${musicEffects.size}"
        Log.d(tag, message)
        if (LogConfig.logger != null) {
            SdkLog.log(tag, message)
        }
        player?.setMusicEffects(musicEffects)
    }

    fun setVideoRanges(positionMs: Int, newRanges: List<VideoRange>) {
        val message = "setVideoRanges count = ${newRanges.size}, seekPositionMs = $positionMs"
        Log.d(tag, message)
        if (LogConfig.logger != null) {
            SdkLog.log(tag, message)
        }

        // Unlike setMusicEffects, this clears playingState when no live player is held.
        if (player != null && player!!.isPlaybackAlive()) {
            if (player != null) {
                player!!.setVideoRanges(positionMs, newRanges)
            } else {
                throw IllegalArgumentException("Required value was null.")
            }
        } else {
            playingState.setValue(false)
            Log.w(tag, "Cannot interact with player: not prepared!", null)
            if (LogConfig.logger != null) {
                SdkLog.log(tag, "Cannot interact with player: not prepared!")
            }
        }
    }

    fun setVideoVolume(volume: Float) {
        val message = "setVideoVolume = $volume"
        Log.d(tag, message)
        if (LogConfig.logger != null) {
            SdkLog.log(tag, message)
        }

        if (player != null && player!!.isPlaybackAlive()) {
            if (player != null) {
                player!!.setVolume(volume)
            } else {
                throw IllegalArgumentException("Required value was null.")
            }
        } else {
            playingState.setValue(false)
            Log.w(tag, "Cannot interact with player: not prepared!", null)
            if (LogConfig.logger != null) {
                SdkLog.log(tag, "Cannot interact with player: not prepared!")
            }
        }
    }
}
