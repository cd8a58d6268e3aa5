/*
 * Holds a pooled video player for screens with playback controls, along with the last position and
 * an optional loop range. initPlayer acquires the player and attaches the surface, play, pause and
 * togglePlay drive it and post the mode, and releasePlayer hands it back. Position callbacks
 * arrive through errorListener, which stores the position and restarts play once the range's upper
 * bound is reached.
 */
package app.editor

import android.util.Log
import android.util.Range
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import app.captions2.PlayerViewPortParams
import app.effects.error.VideoPlayerPool
import app.gallery.host.BaseViewModel
import app.hardware.HardwareClassSource
import app.track.ResolutionCalculator
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.player.VideoPlayer
import com.fenriro.sdk.core.AspectRatio

/**
 * Base viewModel with common things which used in all screens with video player controls
 */
abstract class BasePlaybackViewModel(
    val videoPlayerProvider: VideoPlayerPool,
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator,
) : BaseViewModel() {

    /**
     * Null before initPlayer and after releasePlayer; player calls are skipped then.
     */
    var playerControl: VideoPlayer? = null

    /**
     * The range in which the player is allowed to play one loop, by default null.
     *
     * If this value is null, the entire video track will be played
     */
    var range: Range<Int>? = null

    /**
     * Last known player position
     */
    var position = 0

    /**
     * Starts as PLAYING; postValue updates it later on the main thread, so a read right after a
     * post can still see the old mode.
     */
    val playbackState = MutableLiveData(PlaybackMode.PLAYING)

    val positionState: MutableStateFlow<Int?> = MutableStateFlow(null)

    val pendingState = MutableLiveData<Any>()

    /** The player's position, as the player thread reads it for its viewport updates. */
    val currentPosition: MutableStateFlow<Int?> get() = positionState

    /** The player's viewport on the surface, with the position it was taken at. */
    val viewportParams = MutableLiveData<PlayerViewPortParams>()
    val errorListener = PlayerCallbackDispatcher(0, this)

    fun initPlayer(
        surfaceHolder: SurfaceHolder,
        renderSize: Size
    ) {
        val videoPlayer = videoPlayerProvider.acquire(renderSize)
        playerControl = videoPlayer

        // The player is kept even when playback isn't alive, but no surface is attached then.
        if (videoPlayer.isPlaybackAlive()) {
            videoPlayer.attachSurface(surfaceHolder)
        } else {
            Log.e("BasePlaybackViewModel", "videoPlayer is not prepared", null)
            if (LogConfig.remoteLogger != null) {
                SdkLog.forward("BasePlaybackViewModel", "videoPlayer is not prepared")
            }
        }
    }

    fun pause(updateState: Boolean) {
        playerControl?.pause()
        if (updateState) {
            playbackState.postValue(PlaybackMode.PAUSED)
        }
    }

    fun play(updateState: Boolean) {
        val currentRange = range
        // With range 1000..5000 and position 5000, playback seeks to 1000 before playing; at 4999
        // it resumes where it is.
        if (currentRange != null && position >= currentRange.upper) {
            val ensureRangeFromPosition = range?.lower ?: 0
            playerControl?.seekTo(ensureRangeFromPosition, true)
        }
        playerControl?.play(repeat = true)
        if (updateState) {
            playbackState.postValue(PlaybackMode.PLAYING)
        }
    }

    fun getOptimalRenderSize(aspectRatio: AspectRatio): Size {
        val aspectRatioSource = mediaResolutionProvider.hardwareClass.aspectRatioSource
        val message = "Optimal render size = $aspectRatioSource"
        Log.d("BasePlaybackViewModel", message)
        if (LogConfig.remoteLogger != null) {
            SdkLog.forward("BasePlaybackViewModel", message)
        }
        // The size is computed from the hardware class's aspectRatioSource and the requested
        // aspect ratio.
        val renderSize = mediaSizeResolver.calculateSizeForResolution(aspectRatioSource, aspectRatio)
        return renderSize
    }

    fun releasePlayer(holder: SurfaceHolder) {
        // The surface is detached before the player goes back to the pool; then the player is
        // released and the field cleared.
        playerControl?.let {
            it.detachSurface(holder)
            videoPlayerProvider.release(it)
        }
        playerControl?.release(false)
        playerControl = null
    }

    /**
     * Reset the last known player position
     */
    fun resetPosition() {
        // Retries until null is stored over whatever value was read, so a concurrent write between
        // the read and the set isn't left behind.
        do {
            val current = positionState.value
        } while (!positionState.compareAndSet(current, null))
        position = 0
    }

    fun setVolume(volume: Float) {
        playerControl?.setVolume(volume = volume)
    }

    fun togglePlay() {
        Log.d("BasePlaybackViewModel", "Toggle play")
        if (LogConfig.remoteLogger != null) {
            SdkLog.forward("BasePlaybackViewModel", "Toggle play")
        }
        // Anything but PAUSED, including a null value, leads to a pause.
        if (playbackState.value == PlaybackMode.PAUSED) {
            play(updateState = true)
        } else {
            pause(updateState = true)
        }
    }
}
