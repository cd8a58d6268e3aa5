package app.music.editor

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.effects.media.SourceType
import app.garnerex.writeWav
import app.media3.TrackData
import app.track.VideoRecordRange
import app.videoeditor.EditorStart
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import io.ion.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.UUID

/**
 * Editing a music track of the session: the music editor's view model (as Koin makes it) places a chosen track on
 * the timeline, and the edit-track sheet's volume and fades become the session's music effect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer"], shadows = [io.ion.app.NativeDevice::class])
class MusicEditJobTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun stop() = EditorStart.stop()

    @Test
    fun theSheetsVolumeAndFadesBecomeTheSessionsMusicTrack() {
        EditorStart.launch()
        val song = writeWav(folder.root.resolve("song.wav"), 6.0)
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, 6_000_000L) }
        for (source in listOf(DataSource.toDataSource(song.path), DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)))) {
            ShadowMediaExtractor.addTrack(source, format, ByteArray(0))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel by activity.viewModel<MusicEditorViewModel>()
        // A 10 s video, and a 4 s cut of the song chosen for it.
        viewModel.videoRangesList = arrayListOf(VideoRecordRange(durationMs = 10_000L, speed = 1f, sourceUri = Uri.EMPTY,
            type = SourceType.GALLERY, pipApplied = false, containsAudio = true))
        val track = TrackData(UUID.randomUUID(), "Song", Uri.fromFile(song), "Artist", 0L, 4000L)
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.createTrackEffect(track) }
        EditorStart.idleUntil { viewModel.selectedEffect.value != null }

        val sheet = EditTrackDialogFragment()
        sheet.show(activity.supportFragmentManager, "EditTrack")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val binding = sheet.binding
        binding.editTrackVolumeProgress.progress = 50
        binding.editTrackFadeOutProgress.progress = 1000
        binding.editTrackFadeInProgress.progress = 500
        binding.editTrackDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val music = viewModel.effectsRepository.musicEffects.single() as EditorMusicEffect
        assertEquals(listOf("Song", 0.5f, FadeEffect(fadeInDurationMs = 500L, fadeOutDurationMs = 1000L)), listOf(music.sourceTitle, music.volume, music.fadeEffect))
    }

    @Test
    fun theSheetsPreviewFadesInATrackThatHasAFadeIn() {
        EditorStart.launch()
        val song = writeWav(folder.root.resolve("song.wav"), 6.0)
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, 6_000_000L) }
        for (source in listOf(DataSource.toDataSource(song.path), DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)))) {
            ShadowMediaExtractor.addTrack(source, format, ByteArray(0))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel by activity.viewModel<MusicEditorViewModel>()
        viewModel.videoRangesList = arrayListOf(VideoRecordRange(durationMs = 10_000L, speed = 1f, sourceUri = Uri.EMPTY,
            type = SourceType.GALLERY, pipApplied = false, containsAudio = true))
        val track = TrackData(UUID.randomUUID(), "Song", Uri.fromFile(song), "Artist", 0L, 4000L)
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.createTrackEffect(track) }
        EditorStart.idleUntil { viewModel.selectedEffect.value != null }
        // The track as a saved session brings it back: fading in over its first 3 s.
        val music = (viewModel.selectedEffect.value as EditorMusicEffect).copy(fadeEffect = FadeEffect(fadeInDurationMs = 3000L, fadeOutDurationMs = 0L))
        viewModel.selectMusicEffect(music)

        // The sheet's preview starts at the track's start, so it plays below the track's volume.
        EditTrackDialogFragment().show(activity.supportFragmentManager, "EditTrack")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val player = viewModel.editMusicPlayer.player!!
        assertTrue("${player.volume} at ${player.currentPosition} ms", player.volume < music.volume)
    }
}
