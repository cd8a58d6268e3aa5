package app.decoder

import android.util.Log
import app.effects.error.EffectError
import app.effects.error.OtherError
import app.effects.error.PlayerStatus
import app.effects.error.RemoteError
import app.effects.error.RendererError
import app.effects.error.SourceError
import app.effects.error.UnexpectedError
import app.util4.Logger2
import app.utils.LogConfig
import java.io.IOException
import q1.E_2
import q1.F_2
import q1.H_2
import q1.I_2
import q1.O_2
import t1.a_2
import x1.i_2

/**
 * Passes player callbacks on to the owning MusicPlayer. Errors become EffectError values and
 * states become PlayerStatus values. The end of playback stops both tracks.
 */
internal class ExoPlayerListener(val player: MusicPlayer) : H_2 {

    override fun c(value: Int, enabled: Boolean) {
    }

    override fun D(playbackParameters: F_2) {
    }

    override fun d(volume: Float) {
        val message = "onVolumeChanged = $volume"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            Logger2.log("ExoPlayerImpl", message)
        }
    }

    override fun A(error: E_2) {
        player.listener?.let {
            // error.i picks the error type. Each cast expects the cause to be of the matching
            // class, and a cause of another class, or none, makes the cast throw.
            val stepError: EffectError = if (error is i_2) {
                when (error.i) {
                    0 -> {
                        a_2.h(error.i == 0)
                        SourceError(
                            error.a(),
                            (error.cause as IOException).message
                        )
                    }
                    1 -> {
                        a_2.h(error.i == 1)
                        RendererError(
                            error.a(),
                            (error.cause as Exception).message
                        )
                    }
                    2 -> {
                        a_2.h(error.i == 2)
                        UnexpectedError(
                            error.a(),
                            (error.cause as RuntimeException).message
                        )
                    }
                    3 -> RemoteError(error.a(), error.message)
                    else -> OtherError(error.a(), error.message)
                }
            } else {
                OtherError(error.a(), error.message)
            }
            // errorCallback is read from the listener's own player, not from this class's player.
            it.player.errorCallback?.onError(stepError)
        }
        // Runs whether or not a listener is set.
        player.exoPlayer?.J1()
    }

    override fun E(error: E_2?) {
    }

    override fun e(playbackState: Int) {
        // State 4 is the ended state
        if (playbackState == 4) {
            // Both tracks are stopped before listeners hear FINISHED.
            player.musicTrack?.stop()
            player.primaryTrack?.stop()
        }

        // State 1 maps to null, so no status is sent for it. State 2 and any unknown value report
        // LOADING.
        when (playbackState) {
            1 -> null
            3 -> PlayerStatus.PLAYING
            4 -> PlayerStatus.FINISHED
            else -> PlayerStatus.LOADING
        }?.also {
            player.listener?.onStateChanged(it)
        }

    }

    override fun i(width: Int, height: Int) {
        val message = "onSurfaceSizeChanged = $width x $height"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            Logger2.log("ExoPlayerImpl", message)
        }
    }

    override fun j(isPlaying: Boolean) {
        val message = "onIsPlayingChanged = $isPlaying"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            Logger2.log("ExoPlayerImpl", message)
        }
    }

    override fun x(repeatMode: Int) {
        val message = "onRepeatModeChanged = $repeatMode"
        Log.d("ExoPlayerImpl", message)
        if (LogConfig.fileLogger != null) {
            Logger2.log("ExoPlayerImpl", message)
        }
    }

    override fun r(timeline: O_2, reason: Int) {
    }

    override fun z(
        oldPosition: I_2,
        newPosition: I_2,
        reason: Int
    ) {
        if (reason == 0 &&
            newPosition.b == 0
        ) {
            // restart clears isFinished but keeps isStarted, so effects that were started can be
            // played again by updatePosition.
            player.musicTrack?.restart()
            player.primaryTrack?.restart()
        }
    }
}
