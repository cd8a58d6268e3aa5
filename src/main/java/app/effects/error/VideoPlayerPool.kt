/*
 * Lends video players from a reusable idle list, creating one through the factory's dependency
 * scope when none is idle. acquire and release move players between that list and callers under
 * one lock while counting how many are out, and releaseAll can wait for that count to reach zero
 * before it tears down the idle players.
 */
package app.effects.error

import android.util.Size
import app.resolver.PlayerFactory
import app.video.player.VideoPlayer
import org.koin.core.scope.Scope
import effect.timeline.Effects
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class VideoPlayerPool(private val playerFactory: PlayerFactory) {
    private val players: MutableList<VideoPlayer> = mutableListOf()
    private val lock = ReentrantLock()
    private val available = lock.newCondition()

    @Volatile
    private var activeCount = 0

    internal fun acquire(videoSize: Size): VideoPlayer {
        lock.withLock {
            if (players.isEmpty()) {
                val player = (playerFactory.scope as Scope).get<VideoPlayer>(VideoPlayer::class, null, null)
                players.add(player)
            }

            // Takes the oldest idle player. A player whose playback is not alive is prepared at
            // the requested size; otherwise it is only resized.
            val videoPlayer = players.removeAt(0)
            activeCount++
            if (!videoPlayer.isPlaybackAlive()) {
                videoPlayer.prepare(videoSize)
            } else {
                videoPlayer.setVideoSize(videoSize)
            }
            return videoPlayer
        }
    }

    internal fun release(videoPlayer: VideoPlayer) {
        lock.withLock {
            // Clears playback, ranges, effects, position and source so that the next acquire gets
            // a blank player.
            videoPlayer.pause()
            videoPlayer.setVideoRanges(-1, emptyList())
            videoPlayer.setEffects(Effects())
            videoPlayer.seekTo(0, false)
            videoPlayer.setSource(null)
            videoPlayer.handler?.let { it.sendMessage(it.obtainMessage(34, null)) }
            players.add(videoPlayer)
            activeCount--
            available.signalAll()
        }
    }

    internal fun releaseAll(waitForActive: Boolean) {
        lock.withLock {
            // The loop guards against spurious wakeups. await frees the lock so that release can
            // return players and signal.
            while (waitForActive && activeCount != 0) {
                available.await()
            }
            players.forEach { it.release(waitForActive) }
            players.clear()
        }
    }
}
