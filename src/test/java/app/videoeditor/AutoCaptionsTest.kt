package app.videoeditor

import android.graphics.Typeface
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.captions.model.CaptionsReady
import app.captions2.CaptionsViewModel
import app.effects.media.SourceType
import app.gallery.host.TextAlignment
import app.track.EntryPoint
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.flow.WelveFenActivity
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import transcribe.LocalTranscribeService

/**
 * Captions in the V2 editor. Automatic captions: with the captions' key from the host, the video editor's activity
 * sets the captions API up (the transcription service is the local stand-in, through the setting
 * transcribe.base.url); the editor's request (as EditorV2Fragment.requestCaptions launches it) extracts the clip's
 * audio, uploads it and has it transcribed, and the captions sheet's view model (its loader started as the sheet
 * starts it) turns the words into timed captions. Editing: the sheet's style reaches every caption, and the editor
 * deletes them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer"], shadows = [io.ion.app.NativeDevice::class])
class AutoCaptionsTest {
    private val service = LocalTranscribeService().start()

    @After
    fun stop() {
        service.close()
        System.clearProperty("transcribe.base.url")
        EditorStart.stop()
    }

    /** The captions of a clip whose audio sounds for 1 s, is quiet for 3.5 s and sounds for 1 s again. */
    private fun transcribed(): Pair<EditorV2ViewModel, CaptionsViewModel> {
        System.setProperty("transcribe.base.url", service.baseUrl)
        // The device's one system font (Robolectric's graphics have none).
        ReflectionHelpers.getStaticField<MutableMap<String, Typeface>>(Typeface::class.java, "sSystemFontMap")["sans-serif"] = Typeface.DEFAULT
        val intent = EditorStart.launch().putExtra("EXTRA_ENTRY_POINT", EntryPoint.DRAFTS)
        intent.putExtra("EXTRA_BUNDLE", Bundle().apply { putString("ARG_API_KEY_V2", "key") })
        Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup()
        // The launcher's clip; its audio at the 8,000 bytes a second that the stand-in reads.
        val clip = intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.single() as Uri
        val audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 1).apply { setLong(MediaFormat.KEY_DURATION, 5_500_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), audio, ByteArray(8_000) { 1 } + ByteArray(28_000) + ByteArray(8_000) { 1 })
        val editor = GlobalContext.get().get<EditorV2ViewModel>()
        val captions = GlobalContext.get().get<CaptionsViewModel>()
        val range = VideoRecordRange(durationMs = 5_500, speed = 1f, sourceUri = clip, type = SourceType.GALLERY, pipApplied = false, containsAudio = true)

        editor.viewModelScope.launch { CaptionsRecognitionTask(null, editor, listOf(range))(this) }
        captions.captionsLoader.load(captions.viewModelScope)
        repeat(2) { EditorStart.idleUntil { captions.effectsManager.getCaptionEffects().isNotEmpty() } }
        return editor to captions
    }

    @Test
    fun theClipsSoundBecomesTimedCaptions() {
        val (_, captions) = transcribed()

        assertEquals(
            listOf(Triple(0L, 1_000L, "word1"), Triple(4_500L, 1_000L, "word2")),
            captions.effectsManager.getCaptionEffects().map { Triple(it.startOnTimelineMs, it.effectDurationMs, it.appearanceParams.text) }
        )
    }

    @Test
    fun theStyleReachesEveryCaptionAndTheEditorDeletesThem() {
        val (editor, captions) = transcribed()
        captions.onBottomSheetStateChanged(CaptionsReady)

        captions.updateAllStyles(captions.buildCaptionsStyle().copy(alignment = TextAlignment.RIGHT, hasBackground = true))
        val styled = captions.effectsManager.getCaptionEffects().map { it.appearanceParams }
        editor.clearCaptions()

        assertEquals(listOf("word1" to TextAlignment.RIGHT.code, "word2" to TextAlignment.RIGHT.code), styled.map { it.text to it.alignmentType })
        assertEquals(listOf(true, true), styled.map { it.isTextFillBackground })
        assertEquals(emptyList<Any>(), captions.effectsManager.getCaptionEffects())
    }
}
