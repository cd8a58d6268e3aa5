/*
 * Plays one AudioItem on its own ExoPlayer and keeps it aligned with a position on the shared
 * timeline. The constructor prepares the source, loops it, seeks to the effect's source start and
 * leaves it paused. start then waits, seeks and plays, or marks the effect finished, depending on
 * where the timeline position falls. MusicTrack.updatePosition reads isStarted and isFinished to
 * play and pause the player as the timeline advances. release frees the ExoPlayer, so it must be
 * the last call.
 */
package app.decoder

import android.content.Context
import android.util.Log
import app.audio.AudioItem
import app.util3.EffectUtils
import app.util4.SdkLog
import app.utils.LogConfig
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource

class MusicEffectPlayer(context: Context, var effect: AudioItem) {
    val uuid = effect.uuid
    val player = ExoPlayer.Builder(context).build()

    var isStarted = false
    var isFinished = false
    val mediaSourceFactory: MediaSource.Factory by lazy(LazyThreadSafetyMode.NONE) {
        DefaultMediaSourceFactory(context)
    }

    init {
        val uri = effect.playUri
        val mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))

        with(player) {
            stop()
            setMediaSource(mediaSource)
            prepare()
            // Repeat mode 2 loops the single source.
            setRepeatMode(2)

            // Seeks land exactly on the asked position, so the track stays in step with the video
            setSeekParameters(SeekParameters.EXACT)

            val volume = EffectUtils.volumeAtPosition(effect, 0)
            setVolume(volume)
            seekTo(effect.startOnSourceMs)
            setPlayWhenReady(false)
            isFinished = false
        }
    }

    fun finish() {
        isFinished = true
    }

    fun start(startFromMs: Long) {
        val message = "start from = $startFromMs"
        Log.d("MusicEffectPlayer", message)
        if (LogConfig.fileLogger != null) {
            SdkLog.log("MusicEffectPlayer", message)
        }
        isStarted = true
        player.let {
            val range = effect.startOnTimelineMs..(effect.startOnTimelineMs + effect.effectDurationMs)
            val position = startFromMs.toInt()

            // Before the effect's span nothing is seeked or played. The player stays at its
            // prepared source start until updatePosition starts it.
            if (startFromMs < range.first) {
                isFinished = false
                return@let
            }

            // The range includes both ends, so a position exactly at startOnTimelineMs +
            // effectDurationMs still seeks and plays. Anything later only marks the effect
            // finished.
            when (startFromMs) {
                in range -> {
                    isFinished = false
                    val startFromMs = getOffsetFrom(startFromMs)
                    it.seekTo(startFromMs)
                    it.setVolume(EffectUtils.volumeAtPosition(effect, position))
                    it.setPlayWhenReady(true)
                }
                in range.last + 1..Long.MAX_VALUE -> {
                    isFinished = true
                }
            }
        }
    }

    fun restart() {
        Log.d("MusicEffectPlayer", "restart")
        if (LogConfig.fileLogger != null) {
            SdkLog.log("MusicEffectPlayer", "restart")
        }
        isFinished = false
        player.let {
            it.setPlayWhenReady(false)
            it.seekTo(effect.startOnSourceMs)
        }
    }

    fun release() {
        Log.d("MusicEffectPlayer", "release")
        if (LogConfig.fileLogger != null) {
            SdkLog.log("MusicEffectPlayer", "release")
        }
        player.release()
    }

    fun pause() {
        player.setPlayWhenReady(false)
    }

    fun play() {
        player.setPlayWhenReady(true)
    }

    fun stop() {
        Log.d("MusicEffectPlayer", "stop")
        if (LogConfig.fileLogger != null) {
            SdkLog.log("MusicEffectPlayer", "stop")
        }
        isStarted = false
        player.setPlayWhenReady(false)
    }

    /**
     * Maps a timeline position to a source position by scaling the elapsed share of the timeline
     * span onto normalSpeedEffectDurationMs. Example: startOnTimelineMs 1000, effectDurationMs
     * 4000, normalSpeedEffectDurationMs 8000, startOnSourceMs 500 and startFromMs 3000 give 2000 /
     * 4000 = 0.5, then 8000 × 0.5 + 500 = 4500.
     */
    fun getOffsetFrom(startFromMs: Long): Long {
        val relativeStartFromMs = startFromMs - effect.startOnTimelineMs
        val relativeControlOffsetMs = relativeStartFromMs.toDouble() / effect.effectDurationMs
        return (effect.normalSpeedEffectDurationMs * relativeControlOffsetMs).toLong() + effect.startOnSourceMs
    }
}
