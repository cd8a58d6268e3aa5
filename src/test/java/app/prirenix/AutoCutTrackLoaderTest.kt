package app.prirenix

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prirenix.AutoCutUrls
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AutoCutTrackLoaderTest {

    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/tracks/") { exchange ->
            val found = exchange.requestURI.path.endsWith("/beat.mp3")
            val bytes = if (found) ByteArray(300_000) { (it % 251).toByte() } else ByteArray(0)
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) bytes.size.toLong() else -1)
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("autocut.base.url", "http://localhost:${server.address.port}/")
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty("autocut.base.url")
    }

    private fun loader() = AutoCutTrackLoader(
        RuntimeEnvironment.getApplication(),
        ApiHolder(Interceptor { it.proceed(it.request()) }).apiService.value,
        AutoCutUrls(),
        Config,
    )

    @Test
    fun downloadsTheTrackIntoTheTracksFolder() = runBlocking {
        val urls = AutoCutUrls()
        val states = loader().downloadTrack(urls.tracksUrl + "beat.mp3", "t1").toList()

        assertEquals(Progress("t1", 0), states[0])
        val success = states[1] as Success
        assertEquals("t1", success.trackId)
        assertTrue(success.file.path.startsWith(loader().tracksDir))
        assertEquals(300_000L, success.file.length())
        assertEquals((299_999 % 251).toByte(), success.file.readBytes().last())
    }

    @Test
    fun aMissingTrackEndsInADownloadError() = runBlocking {
        val states = loader().downloadTrack(AutoCutUrls().tracksUrl + "none.mp3", "t2").toList()

        assertEquals(2, states.size)
        assertTrue(states[1] is DownloadError)
    }
}
