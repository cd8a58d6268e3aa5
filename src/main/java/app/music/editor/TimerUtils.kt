package app.music.editor

import gallery.MultiTypeDiffCallback
import app.music.config.MusicEditPlayer
import app.music.config.PlaybackPositionPoller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TimerUtils {

    val itemDiffCallback = MultiTypeDiffCallback(23)

    /**
     * The scope is not tied to any lifecycle. The new job replaces player.job without cancelling
     * the old one, so callers cancel it themselves.
     */
    internal fun startTicking(player: MusicEditPlayer, tick: (Long) -> Unit) {
        val poller = PlaybackPositionPoller(player, tick)
        player.job = CoroutineScope(Dispatchers.IO).launch { with(poller) { poll() } }
    }
}
