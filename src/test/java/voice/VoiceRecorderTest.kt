package voice

import android.media.AudioRecord
import app.drafts.DraftsManager
import app.media3.UriHelper
import app.media7.MediaFileNameHelper
import app.video.decode.FFmpegRunner
import app.video.decode.GifMaker
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class VoiceRecorderTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun recorder(): VoiceRecorder {
        val context = RuntimeEnvironment.getApplication()
        val drafts = DraftsManager(folder.newFolder(), UriHelper, lazy { }, lazy { }, GifMaker(FFmpegRunner(context)), context)
        return VoiceRecorder(MediaFileNameHelper(), drafts)
    }

    @Test
    fun recordsTheMicrophoneAsPcmAndWaveSamplesIntoTheSessionFolder() {
        val recorder = recorder()
        var error: Throwable? = null
        recorder.prepare { error = it }
        recorder.start(10_000L) {}
        Thread.sleep(300)
        recorder.stop()
        Thread.sleep(100)

        assertNull(error)
        assertTrue(recorder.pcmBytes.isNotEmpty())
        val wave = recorder.wavData!!
        assertEquals(48000, wave.sampleRate)
        assertEquals(recorder.pcmBytes.size / 2, wave.samples.size)
        val file = recorder.createOutputFile()
        assertTrue(file.name.startsWith("voice_record_") && file.name.endsWith(".wav"))
    }

    @Test
    fun shortReadsKeepOnlyTheirBytesAndAFailedReadEndsTheRecording() {
        // The microphone gives 100 bytes on each of three reads, then its recorder dies.
        var reads = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                if (++reads > 3) return AudioRecord.ERROR_DEAD_OBJECT
                audioData.fill(1, offsetInBytes, offsetInBytes + 100)
                return 100
            }
        })
        val recorder = recorder()
        val errors = ArrayList<Throwable>()
        recorder.prepare { errors.add(it) }
        recorder.start(10_000L) {}
        val ended = runBlocking { withTimeoutOrNull(5_000) { recorder.recordingJob!!.join() } } != null
        recorder.stop()
        ShadowAudioRecord.clearSource()

        assertTrue(ended)
        assertEquals(1, errors.size)
        assertEquals(List(300) { 1.toByte() }, recorder.pcmBytes.toList())
    }

    @Test
    fun reachingTheMaximumCutsTheRecordingToIt() {
        val recorder = recorder()
        recorder.pcmBytes = ByteArray(1000)
        var reached = false
        MaxDurationListener(recorder, maxSamples = 100, onMaxDuration = { reached = true }).onMarkerReached(null)

        assertEquals(400, recorder.pcmBytes.size)
        assertTrue(reached)
    }
}
