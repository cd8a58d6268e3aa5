package app.garnerex

import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.gallery.host.RequestUi
import app.gallery.host.ResultCallback
import app.gallery.host.SessionHandler
import app.media3.ContentType
import app.media3.TrackData
import app.videoeditor.EditorStart
import com.bumptech.glide.e_2
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.time.Duration

/** The screen that asks for music: it takes the chosen track. */
class MusicHost : Fragment(), ResultCallback {
    var chosen: TrackData? = null
    override fun onResult(trackData: TrackData?) {
        chosen = trackData
    }
}

@RunWith(RobolectricTestRunner::class)
class AddMusicJobTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() = stopTheProgram()

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** A screen asks the program's music provider for a track of at least 100 ms for a 10 s video: the browser V2 opens. */
    private fun openTheBrowser(): Pair<MusicHost, GarneRexV2BottomSheet> {
        val koin = startBehindTheLicence()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = MusicHost()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val launcher = koin.get<SessionHandler>(named("musicTrackProvider"))
        val request = launcher.createSession(activity, e_2.i(ContentType.TRACK, null, 100L, 10_000L, bundleOf("EXTRA_ENABLE_LOCAL" to true)))
        launcher.handleIntent(WeakReference(host), (request as RequestUi).intent) {}
        idle(1)
        return host to host.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
    }

    @Test
    fun aDeviceSongChosenInTheLibraryAndCutIsHandedBackToTheScreen() {
        putSongsOnTheDevice(folder.root, "Morning" to 6.0, "Evening" to 4.0)
        val (host, sheet) = openTheBrowser()
        // The device's songs are read on a worker thread.
        EditorStart.idleUntil { sheet.viewModel.getMainPageTracks().isNotEmpty() }
        assertEquals(listOf("Morning", "Evening"), sheet.viewModel.getMainPageTracks().map { it.source.title })

        // A tap on "Morning" reads its sound and opens the cut sheet; the range applied there goes back.
        sheet.tapSong("Morning")
        // Its sound is read on a worker thread, which posts back to the main looper.
        EditorStart.idleUntil { sheet.childFragmentManager.findFragmentByTag("TrackCutBottomSheet") != null }
        val cut = sheet.childFragmentManager.findFragmentByTag("TrackCutBottomSheet") as TrackCutBottomSheet
        cut.onTrimRangeChanged(1000, 3000, true)
        idle(1)
        cut.requireView().findViewById<android.view.View>(R.id.trackCutApply).performClick()
        idle()
        val chosen = host.chosen!!
        assertEquals(listOf("Morning", folder.root.resolve("Morning.wav").path, 1000L, 4000L),
            listOf(chosen.title, chosen.localUri.path, chosen.fromMs, chosen.toMs))
    }

    @Test
    fun aSearchFromTheSearchFieldWithNoMatchSaysSo() {
        putSongsOnTheDevice(folder.root, "Morning" to 6.0, "Evening" to 4.0)
        val (_, sheet) = openTheBrowser()
        // The main page's search field opens the search page (once the page has its songs).
        EditorStart.idleUntil { sheet.viewModel.getMainPageTracks().isNotEmpty() }
        EditorStart.tap(sheet.childFragmentManager.fragments.filterIsInstance<GarneRexMainFragment>().single().binding.searchView)
        idle()
        val search = sheet.childFragmentManager.fragments.filterIsInstance<SearchFragment>().single().getBinding2()

        // The main thread is busy, as on a device: what the screen posts to it lands 5 s later.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).postDelayed(runnable, 5_000) }
        })
        try {
            search.searchView.editText.setText("no such song")
            idle(1)
            EditorStart.idleUntil { search.noMatchesView.isVisible }
            idle(6)
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        assertEquals(emptyList<Any>() to true, sheet.viewModel.trackListLiveData.value to search.noMatchesView.isShown)
    }
}
