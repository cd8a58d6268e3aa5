/*
 * Repeatedly launches TimelinePositionUpdater on the main dispatcher with the current player and
 * callback, waiting one millisecond between passes.
 */
package app.music.config

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PlaybackPositionPoller(
    private val editor: MusicEditPlayer,
    private val callback: (Long) -> Unit
) {
    suspend fun CoroutineScope.poll() {
        // Stops once the editor's job is null or cancelled or this scope is no longer active;
        // passes with no player launch nothing.
        while (
            editor.job?.isCancelled == false && isActive
        ) {
            val player = editor.player
            if (player != null) {
                launch(Dispatchers.Main) {
                    (TimelinePositionUpdater(player, editor, callback, null) as suspend CoroutineScope.() -> Unit)(this)
                }
            }
            delay(1)
        }
    }
}
