package actions

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.editor5.ExoAudioPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * ExoAudioPlayer's blocks with an argument. Kind 17 prepares the track at the Uri, creating the
 * player on first use; kind 18 is one tick of the position ticker, whose argument is the ticker's
 * scope.
 */
class IndexedAction(private val kind: Int, private val owner: ExoAudioPlayer, private val arg: Any) : () -> Unit {

    override fun invoke() {
        when (kind) {
            17 -> {
                val player = owner.player ?: ExoPlayer.Builder(owner.appContext).build().also { owner.player = it }
                player.setMediaItem(MediaItem.fromUri(arg as Uri))
                player.prepare()
            }
            else -> {
                // Without a player there is nothing to follow: the ticker stops.
                val player = owner.player ?: return (arg as CoroutineScope).cancel()
                var position = player.currentPosition
                // Past the end of the loop range, playback goes back to its start.
                val range = owner.loopRange
                if (range != null && position >= range.last) {
                    player.seekTo(range.first)
                    position = range.first
                }
                if (position != owner.lastPosition) {
                    owner.lastPosition = position
                    owner.listener?.invoke(position)
                }
            }
        }
    }
}
