/*
 * Receives events from the main ExoPlayer on behalf of a MusicPlayer and acts on that player.
 * Errors become EffectError kinds that are passed to the error callback reached through the
 * player's listener, and the player is then prepared again. Playback states become PlayerStatus
 * values reported to the same listener. The ended state stops both music tracks, and an automatic
 * move onto the first media item restarts them. Volume, surface size, playing and repeat mode
 * changes are only logged.
 */
package app.decoder

import android.util.Log
import app.effects.error.EffectError
import app.effects.error.OtherError
import app.effects.error.PlayerStatus
import app.effects.error.RemoteError
import app.effects.error.RendererError
import app.effects.error.SourceError
import app.effects.error.UnexpectedError
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.IOException
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Assertions
import androidx.media3.exoplayer.ExoPlaybackException

/**
 * The MusicPlayer passed in builds this listener as its playerListener and supplies the listener,
 * tracks and ExoPlayer used below.
 */
internal class ExoPlayerListener(val player: MusicPlayer) : Player.Listener {

    override fun onDeviceVolumeChanged(value: Int, enabled: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onVolumeChanged(volume: Float) {
        val message = "onVolumeChanged = $volume"
        Log.d("ExoPlayerImpl", message)
        // SdkLog is called only when LogConfig.fileLogger is set, and the same guard sits on every
        // log call in these files, while Log.d always runs.
        if (LogConfig.fileLogger != null) {
            SdkLog.log("ExoPlayerImpl", message)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        player.listener?.let {
            // The type values follow ExoPlaybackException's constants: 0 is source, 1 renderer, 2
            // unexpected and 3 remote. Any other type, or a plain PlaybackException, becomes
            // OtherError.
            val stepError: EffectError = if (error is ExoPlaybackException) {
                when (error.type) {
                    0 -> {
                        Assertions.checkState(error.type == 0)
                        SourceError(
                            error.errorCodeName,
                            (error.cause as IOException).message
                        )
                    }
                    1 -> {
                        Assertions.checkState(error.type == 1)
                        RendererError(
                            error.errorCodeName,
                            (error.cause as Exception).message
                        )
                    }
                    2 -> {
                        Assertions.checkState(error.type == 2)
                        UnexpectedError(
                            error.errorCodeName,
                            (error.cause as RuntimeException).message
                        )
                    }
                    3 -> RemoteError(error.errorCodeName, error.message)
                    else -> OtherError(error.errorCodeName, error.message)
                }
            } else {
                OtherError(error.errorCodeName, error.message)
            }
            it.player.errorCallback?.onError(stepError)
        }
        // This runs even when no listener is attached, so every error leads to a new prepare of
        // the main player.
        player.exoPlayer?.prepare()
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // State 4 is the ended state
        if (playbackState == 4) {
            player.musicTrack?.stop()
            player.primaryTrack?.stop()
        }

        // State 1 (idle) yields null and reports nothing. State 3 (ready) reports PLAYING, 4
        // reports FINISHED, and anything else, such as 2 (buffering), reports LOADING.
        when (playbackState) {
            1 -> null
            3 -> PlayerStatus.PLAYING
            4 -> PlayerStatus.FINISHED
            else -> PlayerStatus.LOADING
        }?.also {
            player.listener?.onStateChanged(it)
        }

    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        val message = "onSurfaceSizeChanged = $width x $height"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            SdkLog.log("ExoPlayerImpl", message)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val message = "onIsPlayingChanged = $isPlaying"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            SdkLog.log("ExoPlayerImpl", message)
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        val message = "onRepeatModeChanged = $repeatMode"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            SdkLog.log("ExoPlayerImpl", message)
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // Reason 0 is an automatic transition, so this matches playback moving on its own onto
        // item 0. Both tracks then pause and seek back to their effects' source starts.
        if (reason == 0 &&
            newPosition.mediaItemIndex == 0
        ) {
            player.musicTrack?.restart()
            player.primaryTrack?.restart()
        }
    }
}
