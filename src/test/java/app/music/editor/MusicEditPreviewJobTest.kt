package app.music.editor

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.captions2.VoiceOverJobTest
import app.garnerex.putSongsOnTheDevice
import app.music.config.EditCommand
import app.track.EntryPoint
import app.videoeditor.EditorStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The V1 editor's music editor on a 10 s clip, songs "Largo" (12 s) and "Medio" (8 s) on the device: "Largo" placed,
 * its Edit track sheet's preview plays at the sheet's volume and only inside the range its handles keep.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = [EditorStart.CONFIG_PACKAGES, "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"],
    shadows = [io.ion.app.NativeDevice::class],
)
class MusicEditPreviewJobTest {

    private val voiceOver = VoiceOverJobTest()

    @After
    fun tearDown() = EditorStart.stop()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theEditSheetsPreviewPlaysAtItsVolumeInsideItsTrimmedRangeOnASmallScreen() = previewFollowsTheSheet()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theEditSheetsPreviewPlaysAtItsVolumeInsideItsTrimmedRangeOnALargeScreen() = previewFollowsTheSheet()

    private fun previewFollowsTheSheet() {
        putSongsOnTheDevice(File.createTempFile("songs", "").apply { delete(); mkdirs() }, "Largo" to 12.0, "Medio" to 8.0)
        // The V1 editor, as the program opens it, on the launcher's clip made a 10 s video; "Largo" placed from the
        // music browser, its cut applied: the song goes in selected.
        val activity = voiceOver.open(EntryPoint.EDITOR, Bundle(), 10_000)
        val music = voiceOver.placeTheSong(activity, "Largo")

        // The action row swiped along to its Edit, which opens the song's sheet: its volume bar dragged to 30, its
        // handles to 25 % and 60 % of the song (3000..7200 ms).
        val row = music.binding.timelineList
        EditorStart.drag(row, row.width * 0.95f, -row.width * 0.9f)
        val sheet = editTheSong(activity, music, 30, 0.25f, 0.6f)
        val trimmer = sheet.binding.editTrackTrimmer

        // The preview plays for 10 s: its player's position and volume, read on its thread (the main one), and its cursor
        // on the sheet's trimmer, in % of the song. This host's AudioTrack takes a stream at once, so after a seek back
        // into what is loaded the player may leap to the song's end, whence the sheet takes it back too.
        val player = sheet.viewModel.editMusicPlayer.player!!
        // Sampled until it went back, for at most 60 s (the host's player runs slower on a busy machine).
        val samples = mutableListOf<Triple<Long, Float, Float>>()
        val wentBack = { samples.zipWithNext().any { (a, b) -> a.first > 6800L && b.first < 3500L } }
        while (samples.size < 600 && (samples.size < 100 || !wentBack())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            samples += Triple(player.currentPosition, player.volume, trimmer.playerPositionProgress)
        }
        assertEquals(setOf(0.3f), samples.map { it.second }.toSet())
        assertTrue("$samples", samples.all { it.third in 24f..60f })
        assertTrue("$samples", wentBack())
    }

    /** The action row's Edit tapped, which opens the song's sheet: its volume bar dragged to [volume], its handles to [from] and [to] of the song. */
    internal fun editTheSong(activity: FragmentActivity, music: MusicEditorFragment, volume: Int, from: Float, to: Float): EditTrackDialogFragment {
        // A finger on a view where it stands, at [x] px into it, moved to [toX] px.
        val finger = { view: View, x: Float, toX: Float -> voiceOver.touch(view, x / view.width, toX / view.width) }
        voiceOver.tap(music) { it is EditCommand }
        val sheet = { activity.supportFragmentManager.findFragmentByTag("EditTrackBottomSheet") as EditTrackDialogFragment? }
        EditorStart.idleUntil { sheet()?.isResumed == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bar = sheet()!!.binding.editTrackVolumeProgress
        val along = { p: Int -> bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * p / bar.max.toFloat() }
        finger(bar, along(bar.progress), along(volume))
        val trimmer = sheet()!!.binding.editTrackTrimmer
        val handle = trimmer.contentAreaStart - trimmer.paddingStart
        val at = { part: Float -> trimmer.contentAreaStart + trimmer.contentAreaWidth * part }
        finger(trimmer, trimmer.contentAreaStart + trimmer.trimStart - handle / 2, at(from) - handle / 2)
        finger(trimmer, trimmer.contentAreaStart + trimmer.trimEnd + handle / 2, at(to) + handle / 2)
        return sheet()!!
    }
}
