package media.sync

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class FlagEncodeListenerTest {

    /** A muxer thread waits on the monitor until both streams are done; each callback clears its flag and wakes it. */
    @Test
    fun finishedStreamsWakeTheWaitingThread() {
        val listener = FlagEncodeListener().apply { videoDone = true; audioDone = true }
        val waiting = CountDownLatch(1)
        val woke = CountDownLatch(1)
        val waiter = thread {
            synchronized(listener.monitor) {
                waiting.countDown()
                while (listener.videoDone || listener.audioDone) (listener.monitor as Object).wait()
            }
            woke.countDown()
        }
        assertTrue(waiting.await(5, TimeUnit.SECONDS))
        listener.setVideoEncoded()
        assertFalse(woke.await(200, TimeUnit.MILLISECONDS))
        listener.setAudioEncoded()
        assertTrue(woke.await(5, TimeUnit.SECONDS))
        waiter.join()
    }
}
