package app.music.editor

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.captions2.VoiceOverJobTest
import app.garnerex.putSongsOnTheDevice
import app.music.config.EffectsCommand
import app.track.EntryPoint
import app.videoeditor.EditorStart
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The V1 editor's music editor on a 10 s clip, "Largo" (12 s) placed: a voice effect picked in its Effects sheet plays
 * there at once, in its transformed file, and stays the track's through the Edit track sheet's new handles, volume and
 * Done; None takes it away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class MusicVoiceEffectJobTest {

    private val voiceOver = VoiceOverJobTest()
    private val preview = MusicEditPreviewJobTest()

    @After
    fun tearDown() = EditorStart.stop()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aPickedVoiceEffectPlaysAndStaysTheTracksThroughItsEditSheetOnASmallScreen() = pickedEffectsStay()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aPickedVoiceEffectPlaysAndStaysTheTracksThroughItsEditSheetOnALargeScreen() = pickedEffectsStay()

    private fun pickedEffectsStay() {
        // The device's ffmpeg (the native SDK's program, installed with the app's native libraries): here one that
        // writes the filtered file as a copy of its input.
        val libraries = File.createTempFile("lib", "").apply { delete(); mkdirs() }
        File(libraries, "libffmpegbnbexec.so").apply {
            writeText("#!/bin/sh\nwhile [ \"\$1\" != -i ]; do shift; done\nin=\$2\nfor a; do out=\$a; done\ncp \"\$in\" \"\$out\"\n")
            setExecutable(true)
        }
        RuntimeEnvironment.getApplication().applicationInfo.nativeLibraryDir = libraries.path
        putSongsOnTheDevice(File.createTempFile("songs", "").apply { delete(); mkdirs() }, "Largo" to 12.0)
        val activity = voiceOver.open(EntryPoint.EDITOR, Bundle(), 10_000)
        val music = voiceOver.placeTheSong(activity, "Largo")
        val stored = { music.viewModel.effectsRepository.musicEffects.single() as EditorMusicEffect }
        val row = music.binding.timelineList
        EditorStart.drag(row, row.width * 0.95f, -row.width * 0.9f)
        fun View.shows(text: String): Boolean =
            this is TextView && this.text == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

        for ((name, range, volume) in listOf(Triple("Robot", 0.2f to 0.5f, 45), Triple("Echo", 0.3f to 0.7f, 60), Triple("None", 0.3f to 0.7f, 60))) {
            // Effects, its item tapped (the list dragged back to its start, then along, until it shows it whole; None is
            // the first, untitled), then Done.
            voiceOver.tap(music) { it is EffectsCommand }
            val effects = { activity.supportFragmentManager.findFragmentByTag("EditEqualizerEffectsBottomSheet") as EqualizerEditDialog? }
            EditorStart.idleUntil { effects()?.isResumed == true }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val list = effects()!!.binding.editTrackEqualizerRecyclerView
            val item = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
                (if (name == "None") list.getChildAdapterPosition(it) == 0 else it.shows(name)) && it.left >= 0 && it.right <= list.width } }
            repeat(10) { if (item() == null) EditorStart.drag(list, list.width * 0.2f, list.width * 0.5f) }
            repeat(10) { if (item() == null) EditorStart.drag(list, list.width * 0.8f, -list.width * 0.5f) }
            EditorStart.tap(item()!!)
            EditorStart.idleUntil { (stored().equalizerEffect != null) == (name != "None") && stored().playUri.path!!.contains("transformed_") == (name != "None") }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The sheet's preview plays what the track now plays.
            assertEquals(stored().playUri, effects()!!.viewModel.editMusicPlayer.player!!.currentMediaItem!!.localConfiguration!!.uri)
            EditorStart.tap(effects()!!.binding.editTrackDoneBtn)
            EditorStart.idleUntil { effects() == null }

            // Edit: the volume bar and the handles dragged, then Done.
            val sheet = preview.editTheSong(activity, music, volume, range.first, range.second)
            EditorStart.tap(sheet.binding.editTrackDoneBtn)
            EditorStart.idleUntil { !sheet.isAdded }

            // The track keeps its voice effect and the file it made, with the new start, end and volume.
            val track = stored()
            val file = File(track.playUri.path!!)
            assertEquals(listOf(name, (12_000 * range.first).toLong(), (12_000 * range.second).toLong(), volume / 100f),
                listOf(track.equalizerEffect?.javaClass?.simpleName?.removeSuffix("EqualizerEffect") ?: "None",
                    track.startOnSourceMs, track.startOnSourceMs + track.normalSpeedEffectDurationMs, track.volume))
            assertTrue("$file", file.isFile && (file.name.startsWith("transformed_Largo_") == (name != "None")))
        }
    }
}
