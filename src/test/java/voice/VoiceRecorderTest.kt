package voice

import app.drafts.DraftsManager
import app.media3.UriHelper
import app.media7.MediaFileNameHelper
import app.video.decode.FFmpegRunner
import app.video.decode.GifMaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
    fun reachingTheMaximumCutsTheRecordingToIt() {
        val recorder = recorder()
        recorder.pcmBytes = ByteArray(1000)
        var reached = false
        MaxDurationListener(recorder, maxSamples = 100, onMaxDuration = { reached = true }).onMarkerReached(null)

        assertEquals(400, recorder.pcmBytes.size)
        assertTrue(reached)
    }
}
