/*
 * Groups one MusicEffectPlayer per AudioItem and passes each control call on to all of them.
 * prepare replaces the whole set, and seekTo and start position each player against the shared
 * timeline. updatePosition is called with the current timeline position: it plays each started
 * player once its span begins, then pauses and finishes it once the span ends.
 */
package app.decoder

import android.content.Context
import android.util.Log
import app.audio.AudioItem
import app.util3.EffectUtils
import app.util4.SdkLog
import app.utils.LogConfig
import androidx.media3.common.PlaybackParameters

class MusicTrack(
    val context: Context,
    val trackName: String
) {
    /**
     * For example, "MusicTrack:Music" for the track that MusicPlayer creates.
     */
    val tag by lazy(LazyThreadSafetyMode.NONE) { this::class.java.simpleName + ":$trackName" }

    val players = ArrayList<MusicEffectPlayer>()
    /**
     * Holds the last value given to setSpeed. prepare and setSpeed apply it as each player's
     * playback speed, so new players inherit the current speed.
     */
    var volume = 1f

    fun prepare(effects: ArrayList<AudioItem>) {
        Log.d(tag, "prepare")
        if (LogConfig.fileLogger != null) {
            SdkLog.log(tag, "prepare")
        }
        // Old players are released first, so repeated calls do not keep earlier ExoPlayers alive
        // or duplicate players.
        release()
        effects.forEach { effect ->
            players.add(
                MusicEffectPlayer(context, effect).apply {
                    player.setPlaybackParameters(PlaybackParameters(volume))
                }
            )
        }
    }

    fun release() {
        Log.d(tag, "release")
        if (LogConfig.fileLogger != null) {
            SdkLog.log(tag, "release")
        }
        players.forEach { it.release() }
        players.clear()
    }

    fun restart() {
        Log.d(tag, "restart")
        if (LogConfig.fileLogger != null) {
            SdkLog.log(tag, "restart")
        }
        players.forEach { it.restart() }
    }

    fun setSpeed(value: Float) {
        val message = "setSpeed = $value"
        Log.d(tag, message)
        if (LogConfig.fileLogger != null) {
            SdkLog.log(tag, message)
        }
        volume = value
        players.forEach { it.player.setPlaybackParameters(PlaybackParameters(volume)) }
    }

    fun start(startFromMs: Long) {
        val message = "start from = $startFromMs"
        Log.d(tag, message)
        if (LogConfig.fileLogger != null) {
            SdkLog.log(tag, message)
        }
        players.forEach {
            it.start(startFromMs)
        }
    }

    fun seekTo(startFromMs: Long) {
        players.forEach {
            it.player.let { player ->
                val range = it.effect.startOnTimelineMs..(it.effect.startOnTimelineMs + it.effect.effectDurationMs)
                // Players whose span does not contain the position keep their previous offset.
                // setPlayWhenReady(false) below still reaches every player.
                if (startFromMs in range) {
                    player.seekTo(it.getOffsetFrom(startFromMs))
                    player.setVolume(EffectUtils.volumeAtPosition(it.effect, startFromMs.toInt()))
                }
                player.setPlayWhenReady(false)
            }
        }
    }

    fun stop() {
        Log.d(tag, "stop")
        if (LogConfig.fileLogger != null) {
            SdkLog.log(tag, "stop")
        }
        players.forEach { it.stop() }
    }

    fun updatePosition(position: Int) {
        players.forEach { target ->
            val player = target.player
            // Players that were stopped or never started, and players already finished, are left
            // untouched, including their volume.
            if (!target.isStarted || target.isFinished) return@forEach
            // Example: with startOnTimelineMs 1000 and effectDurationMs 2000, a call at 1000
            // starts playback, and a call at 3000 pauses and finishes the player.
            if (!player.isPlaying && position >= target.effect.startOnTimelineMs) {
                target.play()
            }
            if (player.isPlaying && position >= target.effect.startOnTimelineMs + target.effect.effectDurationMs) {
                target.pause()
                target.finish()
            }
            player.setVolume(EffectUtils.volumeAtPosition(target.effect, position))
        }
    }
}
