package app.fenriro.mubert

import android.net.Uri
import app.audio.browser.Data
import app.audio.browser.Failure
import app.drafts.DraftsManager
import app.media3.UriHelper
import app.video.decode.FFmpegRunner
import app.video.decode.GifMaker
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class TrackDownloaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: HttpServer
    private val track = ByteArray(5000) { (it % 97).toByte() }

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/files/") { exchange ->
            val found = exchange.requestURI.path == "/files/calm.mp3"
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) track.size.toLong() else -1)
            exchange.responseBody.use { if (found) it.write(track) }
        }
        server.start()
        System.setProperty("mubert.base.url", "http://localhost:${server.address.port}/v2/")
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty("mubert.base.url")
    }

    private fun downloader(): Pair<TrackDownloader, DraftsManager> {
        val context = RuntimeEnvironment.getApplication()
        val drafts = DraftsManager(folder.newFolder(), UriHelper, lazy { }, lazy { }, GifMaker(FFmpegRunner(context)), context)
        return TrackDownloader(MubertApiService(Interceptor { it.proceed(it.request()) }), drafts, ExceptionParser()) to drafts
    }

    private fun url(name: String) = Uri.parse("http://localhost:${server.address.port}/files/$name")

    @Test
    fun downloadsTheTrackIntoTheDraftFolderUnderTheGivenName() = runBlocking {
        val (downloader, drafts) = downloader()
        val result = downloader.download(url("calm.mp3"), "track-1") as Data<Uri>

        val file = File(result.data.path!!)
        assertEquals(File(drafts.getSession().sessionDir, "track-1.mp3"), file)
        assertArrayEquals(track, file.readBytes())
    }

    @Test
    fun aFailedDownloadLeavesNoFile() = runBlocking {
        val (downloader, drafts) = downloader()
        val result = downloader.download(url("missing.mp3"), "track-2")

        assertTrue(result is Failure)
        assertFalse(File(drafts.getSession().sessionDir, "track-2.mp3").exists())
    }
}
