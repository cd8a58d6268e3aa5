package callbacks

import androidx.media3.common.PlaybackException
import app.effects.media.PlayerEventListener

/** The preview's player listener: runs [action] once the video shows its first frame; an error leaves the still image shown. */
class TimelineHolder(private val action: () -> Unit) : PlayerEventListener {
    override fun onError(error: PlaybackException) = Unit

    override fun onFirstFrame() = action()
}
