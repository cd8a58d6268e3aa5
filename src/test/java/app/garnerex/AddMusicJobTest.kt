package app.garnerex

import android.content.ContentValues
import android.media.MediaFormat
import android.os.Looper
import android.provider.MediaStore
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery.host.RequestUi
import app.gallery.host.ResultCallback
import app.gallery.host.SessionHandler
import app.localaudio.AudioStore
import app.media3.ContentType
import app.media3.TrackData
import app.tracks.TrackViewHolder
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
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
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

    @Test
    fun aDeviceSongChosenInTheLibraryAndCutIsHandedBackToTheScreen() {
        // Two songs on the device: the media store lists them, the media extractor reads their files.
        val store = AudioStore()
        for ((name, seconds) in listOf("Morning" to 6.0, "Evening" to 4.0)) {
            val file = writeWav(folder.root.resolve("$name.wav"), seconds)
            store.db.insert("audio", null, ContentValues().apply {
                put("_display_name", name); put("_data", file.path); put("duration", (seconds * 1000).toLong()); put("is_music", 1)
            })
            val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, (seconds * 1e6).toLong()) }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(0))
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store)
        val koin = startBehindTheLicence()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = MusicHost()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()

        // The screen asks the program's music provider for a track of at least 100 ms for a 10 s video.
        val launcher = koin.get<SessionHandler>(named("musicTrackProvider"))
        val request = launcher.createSession(activity, e_2.i(ContentType.TRACK, null, 100L, 10_000L, bundleOf("EXTRA_ENABLE_LOCAL" to true)))
        launcher.handleIntent(WeakReference(host), (request as RequestUi).intent) {}
        idle(1)
        val sheet = host.childFragmentManager.findFragmentByTag("ABV2") as GarneRexV2BottomSheet
        assertEquals(listOf("Morning", "Evening"), sheet.viewModel.getMainPageTracks().map { it.source.title })

        // A tap on "Morning" reads its sound and opens the cut sheet; the range applied there goes back.
        val main = sheet.childFragmentManager.fragments.filterIsInstance<GarneRexMainFragment>().single()
        val list = main.requireView().findViewById<RecyclerView>(R.id.mainRecycler)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<TrackViewHolder>().single { it.binding.trackTitle.text == "Morning" }
        row.binding.trackTapArea.performClick()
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
}
