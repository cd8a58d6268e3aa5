/*
 * Drives one ExoPlayer for audio. Each block that touches the player is posted to a
 * main-dispatcher scope, so player calls run on the main thread in posting order, whichever thread
 * the caller is on. prepare builds the player and prepareTrack hands a track to it. playRange,
 * play, pause, reset and release post their work afterwards. playRange also starts a ticker on the
 * IO dispatcher that posts an IndexedAction back to the main scope every 33 ms. The fields player,
 * loopRange and playJob are the state these calls share.
 */
package app.editor5

import actions.IndexedAction
import android.content.Context
import android.net.Uri
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ExoAudioPlayer(val appContext: Context) {

    companion object {
        private const val LOG_TAG = "ExoAudioPlayer"
        /**
         * 33 ms gives about 1000 / 33 ≈ 30 ticks per second.
         */
        private const val TARGET_FRAME_MS = 33L
    }

    var player: ExoPlayer? = null
    /**
     * Only playRange sets this, and only when endMs > 0. reset clears it on the caller's thread
     * right away, not in a posted block.
     */
    var loopRange: LongRange? = null
    /**
     * playRange checks this job, so only one ticker runs at a time while it stays active.
     */
    var playJob: Job? = null

    val handler by lazy(
        LazyThreadSafetyMode.NONE,
        app.editor5.CameraMessageTarget(this, 0)
    )

    /**
     * This is nullable so that post can rebuild it. With a SupervisorJob, one failing block does
     * not cancel the other blocks launched here.
     */
    var coroutineContext2: CoroutineScope? = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var listener: ((Long) -> Unit)? = null

    var lastPosition: Long = 0L

    // Runs the block on the main-thread scope, recreating the scope after a release.
    fun post(block: () -> Any?) {
        if (coroutineContext2 == null) {
            coroutineContext2 = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        }
        coroutineContext2?.launch {
            block()
        }
    }

    // Creates the player ahead of the first track; prepareTrack reuses it.
    fun prepare() = post { player ?: ExoPlayer.Builder(appContext).build().also { player = it } }

    fun prepareTrack(uri: Uri) {
        val msg = "prepareTrack - ${uri.path}"
        Log.d("ExoAudioPlayer", msg)
        if (LogConfig.instance != null) {
            SdkLog.log(LOG_TAG, msg)
        }
        post(IndexedAction(17, this, uri))
    }

    fun playRange(startMs: Long, endMs: Long) {
        Log.d("ExoAudioPlayer", "play")
        if (LogConfig.instance != null) {
            SdkLog.log(LOG_TAG, "play")
        }
        // An endMs of 0 or less keeps the previous range: playRange(500, 0) seeks to 500 and
        // leaves an earlier range in place.
        if (endMs > 0) {
            loopRange = LongRange(startMs, endMs)
        }
        post {
            player?.apply {
                repeatMode = Player.REPEAT_MODE_ALL
                seekTo(startMs)
                playWhenReady = true
            }
        }
        // An active ticker makes this return early. The seek posted above still happens, but a
        // second polling loop is not started.
        playJob?.let {
            if (it.isActive) return
        }
        startTicker()
    }

    /**
     * Unlike playRange, this leaves loopRange and the ticker untouched.
     */
    fun play(position: Long) {
        Log.d("ExoAudioPlayer", "play")
        if (LogConfig.instance != null) {
            SdkLog.log(LOG_TAG, "play")
        }
        post {
            player?.apply {
                repeatMode = Player.REPEAT_MODE_ALL
                seekTo(position)
                playWhenReady = true
            }
        }
    }

    fun pause() {
        Log.d("ExoAudioPlayer", "pause")
        if (LogConfig.instance != null) {
            SdkLog.log(LOG_TAG, "pause")
        }
        post(app.editor5.CameraMessageTarget(this, 1))
    }

    fun reset(stopPlaying: Boolean) {
        val msg = "reset(stop=$stopPlaying)"
        Log.d("ExoAudioPlayer", msg)
        if (LogConfig.instance != null) {
            SdkLog.log(LOG_TAG, msg)
        }
        // With stopPlaying false, the posted block does nothing, and only loopRange is cleared.
        post {
            if (stopPlaying) {
                player?.apply {
                    playWhenReady = false
                    repeatMode = Player.REPEAT_MODE_ONE
                }
            }
        }
        loopRange = null
    }

    fun release() {
        Log.d("ExoAudioPlayer", "release")
        if (LogConfig.instance != null) {
            SdkLog.log(LOG_TAG, "release")
        }
        post(app.editor5.CameraMessageTarget(this, 2))
    }

    // Polls the player about once per frame until the ticker job is cancelled.
    fun startTicker() {
        // The job is lazy, so playJob is assigned before the loop can run. It uses its own IO
        // scope rather than coroutineContext2. The cancellable delay lets cancelling the job end
        // the loop.
        playJob = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            while (isActive) {
                post(IndexedAction(18, this@ExoAudioPlayer, this))
                delay(TARGET_FRAME_MS)
            }
        }
        playJob?.start()
    }
}
