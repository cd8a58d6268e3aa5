package app.media7

import android.media.MediaFormat
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MediaDurationReaderTest {

    @Test
    fun contentDurationIsReadOnceFromItsVideoTrackThenCached() {
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("content://media/external/video/media/4242")
        val audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 2).apply { setLong(MediaFormat.KEY_DURATION, 9_000_000L) }
        val video = MediaFormat.createVideoFormat("video/avc", 640, 360).apply { setLong(MediaFormat.KEY_DURATION, 4_500_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), audio, ByteArray(0))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), video, ByteArray(0))

        assertEquals(4_500L, MediaDurationReader(true).getDurationFromUri(context, uri))

        // With the file gone the shared cache still answers.
        ShadowMediaExtractor.reset()
        assertEquals(4_500L, MediaDurationReader(true).getDurationFromUri(context, uri))
    }
}
