package app.effects.media

import androidx.media3.common.PlaybackException

/** Hears a preview video player: its errors and its first rendered frame. */
interface PlayerEventListener {
    fun onError(error: PlaybackException)

    fun onFirstFrame()
}
