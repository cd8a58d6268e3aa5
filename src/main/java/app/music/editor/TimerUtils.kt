package app.music.editor

import gallery.MultiTypeDiffCallback
import app.music.config.MusicEditPlayer
import app.music.config.PlaybackPositionPoller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TimerUtils {

    val itemDiffCallback = MultiTypeDiffCallback(23)

    /**
     * The scope is not tied to any lifecycle. The new job replaces player.job without cancelling
     * the old one, so callers cancel it themselves.
     * The poll starts only once its job is stored, since it stops at once on a null job.
     */
    internal fun startTicking(player: MusicEditPlayer, tick: (Long) -> Unit) {
        val poller = PlaybackPositionPoller(player, tick)
        player.job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) { with(poller) { poll() } }
        player.job?.start()
    }
}
