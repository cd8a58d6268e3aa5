package app.media3

import android.media.MediaFormat
import android.net.Uri
import app.media7.MediaDurationReader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class TrackDataValidatorTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val validator = TrackDataValidator(MediaDurationReader(false))

    private fun wav(name: String, audioFormat: Int, durationUs: Long): File {
        val header = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(28).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16)
            .putShort(audioFormat.toShort()).putShort(1).putInt(44_100).putInt(88_200).putShort(2).putShort(16)
        val file = folder.newFile(name).apply { writeBytes(header.array()) }
        val format = MediaFormat.createAudioFormat("audio/raw", 44_100, 1).apply {
            setLong(MediaFormat.KEY_DURATION, durationUs)
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(0))
        return file
    }

    @Test
    fun localWavTrackIsCheckedForDurationAndFormat() {
        assertEquals(TrackValidationResult.ACCEPTABLE, validator.validate(Uri.fromFile(wav("pcm.wav", 1, 5_000_000L)), 3_000L))
        assertEquals(TrackValidationResult.MIN_DURATION, validator.validate(Uri.fromFile(wav("short.wav", 1, 1_000_000L)), 3_000L))
        assertEquals(TrackValidationResult.UNSUPPORTED_FORMAT, validator.validate(Uri.fromFile(wav("float.wav", 3, 5_000_000L)), 3_000L))
    }

    @Test
    fun tracksThatAreNotLocalAudioFilesAreRejectedBeforeReading() {
        assertEquals(TrackValidationResult.NETWORK_URL, validator.validate(Uri.parse("https://example.com/a.mp3"), 0L))
        assertEquals(TrackValidationResult.WRONG_PATH, validator.validate(Uri.parse("content://media/external/audio/1"), 0L))
        assertEquals(TrackValidationResult.UNSUPPORTED_FORMAT, validator.validate(Uri.fromFile(folder.newFile("notes.txt")), 0L))
    }
}
