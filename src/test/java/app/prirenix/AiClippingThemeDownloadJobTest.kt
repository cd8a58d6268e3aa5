package app.prirenix

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.editor.session.SessionFileEditor
import app.videoeditor.EditorStart
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import io.ion.app.NativeDevice
import io.ion.app.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.Socket

/** AI clipping's themes row, started as [AiClippingJobTest] starts the screen: a picked theme's track is downloaded. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core", "app.effectplayer", "com.fenriro.sdk.ve.thumbs.ThumbCollectorThread", "com.fenriro.sdk.ve.thumbs.FFmpegThumbCollector", "app.video.player"], shadows = [NativeDevice::class])
class AiClippingThemeDownloadJobTest {

    private val job = AiClippingJobTest()

    @After
    fun tearDown() = job.tearDown()

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun aPickedThemesTrackIsDownloadedOn320x470() = aPickedThemesTrackIsDownloadedAndBecomesTheMusic()

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aPickedThemesTrackIsDownloadedOn411x891() = aPickedThemesTrackIsDownloadedAndBecomesTheMusic()

    /**
     * The tide cell of the themes row, tapped where it stands while the track service holds its answer (its one thread
     * waits on a request that never ends): the progress stands on the card; once answered, the downloaded file is the
     * music of the manager, the player, the session saved when the sounds panel closes, and Next's export.
     */
    private fun aPickedThemesTrackIsDownloadedAndBecomesTheMusic() {
        val (activity, clipping) = job.openClipping()
        val binding = clipping.binding
        val manager = clipping.viewModel.prireNixManager
        val storage = manager.sessionProvider.sessionHelper as SessionFileEditor
        job.idleUntil { manager.selectedEffect?.sourceUri?.scheme == "file" && storage.deserializePrireNixSession() != null }
        val held = Socket("127.0.0.1", job.service.baseUrl.substringAfterLast(':').trimEnd('/').toInt())
        held.getOutputStream().apply { write("GET /tracks/held HTTP/1.1\r\n".toByteArray()); flush() }

        EditorStart.tap(binding.listView.children.single { it.findViewById<TextView>(R.id.title).text == "tide" })
        job.idleUntil { binding.progressIndicator.isShown }
        val card = Rect().also { binding.cardLayout.getGlobalVisibleRect(it) }
        assertTrue("the progress is not on the card", binding.overlayLayout.isShown && card.contains(Rect().also { binding.progressIndicator.getGlobalVisibleRect(it) }))
        held.close()
        job.idleUntil { manager.selectedEffect?.sourceTrackUrl == job.service.baseUrl + "tracks/tide" && !binding.overlayLayout.isShown }
        val music = manager.selectedEffect!!
        assertEquals("file", music.sourceUri.scheme)
        assertArrayEquals(File(job.tracks, "tide.wav").readBytes(), File(music.sourceUri.path!!).readBytes())
        assertEquals(View.GONE, binding.overlayLayout.visibility)

        val played = { job.played(clipping).map { it.playUri } }
        job.idleUntil { played() == listOf(music.sourceUri) }
        assertEquals(listOf(music.sourceUri), played())

        job.openSoundsPanel(clipping)
        EditorStart.tap(binding.actionBar)
        job.idleUntil { storage.deserializePrireNixSession()?.serailizableThemes?.musicEffect?.sourceTrackUrl == music.sourceTrackUrl }
        assertEquals(music.sourceUri, storage.deserializePrireNixSession()?.serailizableThemes?.musicEffect?.sourceUri)

        EditorStart.tap(binding.footerControls.secondary)
        job.idleUntil { activity.viewModel.exportParamsHolder.params != null }
        assertEquals(listOf(music.sourceUri), activity.viewModel.exportParamsHolder.params!!.musicEffects.map { (it as EditorMusicEffect).sourceUri })
    }
}
