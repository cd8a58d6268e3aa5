package app.trimmer

import android.net.Uri
import android.os.Looper
import android.util.Range
import app.editor.session.SessionEditor
import app.editor5.VideoPlaylist
import app.effects.media.SourceType
import app.track.VideoRecordRange
import com.fenriro.sdk.ve.data.EditorAspectSettings
import gallery2.startBehindTheLicence
import io.ion.app.NativeDevice
import gallery2.stopTheProgram
import org.junit.After
import org.junit.Assert.assertEquals
import transitions.NoTransitionProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.effectplayer"], shadows = [NativeDevice::class])
class VideoTrimmerViewModelTest {

    @After
    fun tearDown() = stopTheProgram()

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.fromFile(File.createTempFile("clip", ".mp4")),
        type = SourceType.GALLERY, pipApplied = false, containsAudio = false,
    )

    @Test
    fun theTrimmerCommitsAnAspectAndATrimThenHandsTheClipsOn() {
        startBehindTheLicence()
        val viewModel = GlobalContext.get().get<VideoTrimmerViewModel>()
        val clips = listOf(clip(4000L), clip(3000L))
        viewModel.onTimelineChanged(VideoPlaylist(clips, emptyList()))

        viewModel.setState(AspectsSelection)
        viewModel.selectAspect(EditorAspectSettings._9_16)
        viewModel.applyChanges()
        assertEquals(EditorAspectSettings._9_16, viewModel.getDefaultAspect())

        viewModel.setState(Trimmer(clips[0]))
        viewModel.handleRangeChange(Range(1000L, 3500L), 1000L, true, true)
        viewModel.applyChanges()
        assertEquals(listOf(2500L, 3000L), viewModel.getRanges().map { it.playDurationMs })

        // The device has room for the session's files (Robolectric's file system reports none by default).
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        viewModel.applyChanges()
        shadowOf(Looper.getMainLooper()).idle()
        val result = viewModel.eventLiveData.value!!.value as TrimmerResult
        assertEquals(listOf(1000L to 3500L, 0L to 3000L), result.ranges.map { it.playFromMs to it.playToMs })
    }

    @Test
    fun aTransitionBetweenTwoClipsAndTheMusicVolumeGoOnWithTheClips() {
        startBehindTheLicence()
        val viewModel = GlobalContext.get().get<VideoTrimmerViewModel>()
        viewModel.onTimelineChanged(VideoPlaylist(listOf(clip(4000L), clip(3000L)), emptyList()))

        // As a tap on the mark between the clips does (TimelineEventHandler), the transition is opened, with a provider other than none.
        val provider = viewModel.transitionsLiveData.value!!.map { it.item }.first { it !is NoTransitionProvider }
        viewModel.setState(Transitions(viewModel.rangesLiveData.value!!.transitions.single().copy(effectProvider = provider)))
        viewModel.applyChanges()
        // The volume sheet reports the music at 50 %.
        viewModel.setAdditionalVolume(0.5f)

        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        viewModel.applyChanges()
        shadowOf(Looper.getMainLooper()).idle()
        val result = viewModel.eventLiveData.value!!.value as TrimmerResult
        assertEquals(listOf(0.5f, 0.5f), result.ranges.map { it.additionalAudioSourceVolume })
        // The editor reads the transition and the volume from the session the trimmer writes in the background.
        val session = viewModel.editorSessionHelper as SessionEditor
        for (wait in 1..100) if (session.deserializeEditorEffects().let { it.additionalSourceVolume != 0.5f || it.effects.isEmpty() }) Thread.sleep(50)
        assertEquals(0.5f, session.deserializeEditorEffects().additionalSourceVolume)
        assertEquals(1, session.deserializeEditorEffects().effects.size)
    }
}
