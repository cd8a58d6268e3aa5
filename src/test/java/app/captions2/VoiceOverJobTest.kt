package app.captions2

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.garnerex.startBehindTheLicence
import app.garnerex.stopTheProgram
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.videoeditor.EditorStart
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer"], shadows = [io.ion.app.NativeDevice::class])
class VoiceOverJobTest {

    @After
    fun tearDown() = stopTheProgram()

    @Test
    fun aTakeFromTheMicrophoneBecomesAVoiceTrackOfTheSession() {
        val helper = startBehindTheLicence().get<VoiceRecorderHelper>()
        val scope = CoroutineScope(Dispatchers.Main)
        // The player is at 1 s when the take starts and at 2.5 s when it stops.
        val position = MutableLiveData(1000L)
        helper.startRecording(scope, position) { }
        Thread.sleep(300)
        position.value = 2500L
        var take: EditorMusicEffect? = null
        helper.stopRecording(scope, position) { take = it }
        val looper = shadowOf(Looper.getMainLooper())
        repeat(100) { if (helper.effectsManager.musicEffects.isEmpty()) { looper.idle(); Thread.sleep(50) } }

        val voice = helper.effectsManager.musicEffects.single()
        assertEquals(take!!.uuid, voice.uuid)
        assertEquals(listOf(MusicEffectType.VOICE, 1000L, 1500L), listOf(voice.type, voice.startOnTimelineMs, voice.effectDurationMs))
        // The take is a WAV file of the microphone's samples in the session's folder.
        val file = File(voice.playUri.path!!)
        assertTrue(file.name.startsWith("voice_record_") && String(file.readBytes(), 0, 4) == "RIFF" && file.length() > 44)
    }
}
