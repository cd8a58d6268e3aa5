package app.editor5

import android.net.Uri
import android.os.Looper
import androidx.media3.common.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExoAudioPlayerTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun playRangeLoopsBackToTheRangeStartAndReleaseDropsThePlayer() {
        val audio = ExoAudioPlayer(RuntimeEnvironment.getApplication())
        val uri = Uri.parse("file:///sdcard/music/track.m4a")
        val positions = mutableListOf<Long>()
        audio.listener = { positions += it }

        audio.prepareTrack(uri)
        idle()
        val player = audio.player!!
        assertEquals(uri, player.currentMediaItem?.localConfiguration?.uri)

        audio.playRange(1_000, 3_000)
        idle()
        assertTrue(player.playWhenReady)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        assertEquals(1_000L..3_000L, audio.loopRange)

        // The ticker reports the position; past the range's end, a tick seeks back to its start.
        fun tickUntil(done: () -> Boolean) = repeat(40) {
            if (!done()) {
                Thread.sleep(25)
                idle()
            }
        }
        tickUntil { positions.isNotEmpty() }
        assertEquals(listOf(1_000L), positions)
        player.seekTo(4_000)
        tickUntil { player.currentPosition == 1_000L }
        assertEquals(1_000L, player.currentPosition)

        audio.release()
        idle()
        assertNull(audio.player)
        assertTrue(audio.playJob!!.isCancelled)
    }
}
