package app.garnerex

import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.videoeditor.EditorStart
import audio.track.AudioSource
import audio.track.TrackSource
import core.OnMusicTrackHandler
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The screen that opens the cut sheet and takes its range. */
class CutHost : Fragment(), OnMusicTrackHandler {
    var cut: Triple<AudioSource, Long, Long>? = null
    override fun onTrackCut(track: AudioSource, startTimeMs: Long, stopTimeMs: Long) {
        cut = Triple(track, startTimeMs, stopTimeMs)
    }
}

@RunWith(RobolectricTestRunner::class)
class TrackCutJobTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() = stopTheProgram()

    /** Behind the licence, an 8 s song's cut sheet shown by its screen, opened at 1 s with a 3 s window. */
    private fun openTheCutSheet(): Triple<AudioSource, CutHost, TrackCutBottomSheet> {
        startBehindTheLicence()
        val file = writeWav(folder.root.resolve("song.wav"), 8.0)
        val track = AudioSource("1", "Song", Uri.fromFile(file), 8000, "Artist", trackSource = TrackSource.LOCAL)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = CutHost()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val sheet = TrackCutBottomSheet().apply {
            arguments = androidx.core.os.bundleOf("EXTRA_TRACK_CUT_ARGS" to TrackCutArgs(track, 3000, 1000, null, 0))
        }
        sheet.show(host.childFragmentManager, "TrackCutBottomSheet")
        shadowOf(Looper.getMainLooper()).idle()
        return Triple(track, host, sheet)
    }

    @Test
    fun theCutSheetHandsTheChosenRangeOfTheTrackToItsScreen() {
        val (track, host, sheet) = openTheCutSheet()
        assertEquals("Song", sheet.requireView().findViewById<TextView>(R.id.trackCutTitle).text)

        // The cut view reports the range as a start and a length.
        sheet.onTrimRangeChanged(2000, 3000, true)
        // Past the apply button's double-click guard (the clock starts near zero here).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        sheet.requireView().findViewById<android.view.View>(R.id.trackCutApply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Triple(track, 2000L, 5000L), host.cut)
    }

    @Test
    fun aTapOnTheWaveThatMovesNothingLeavesTheCutWhereTheSheetOpened() {
        val (_, host, sheet) = openTheCutSheet()
        // A finger taps the wave without dragging it, then Apply: the cut still starts where the sheet opened it.
        EditorStart.tap(sheet.requireView().findViewById(R.id.trackCutView))
        EditorStart.tap(sheet.requireView().findViewById(R.id.trackCutApply))
        assertEquals(1000L, host.cut?.second)
    }
}
