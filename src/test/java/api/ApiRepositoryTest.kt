package api

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The templates list, fetched from a templates service on this machine. */
@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {

    private lateinit var server: HttpServer
    private var reply = 200 to ""

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/v1/templates") { exchange ->
            val bytes = reply.second.toByteArray()
            exchange.sendResponseHeaders(reply.first, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("templates.base.url", "http://localhost:${server.address.port}/v1/")
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty("templates.base.url")
    }

    private fun repository() = ApiRepository(ApiClient(Interceptor { it.proceed(it.request()) }))

    @Test
    fun templatesAreReadByCategory() {
        reply = 200 to """{"categories":[{"name":"Travel","templates":[{"name":"Beach","duration":9000,
            "previewUrl":"http://localhost/p.mp4","videoUrl":"http://localhost/v.mp4","audioUrl":"http://localhost/a.mp3",
            "clips":[3000,6000],"effects":[]}]}]}"""

        val categories = runBlocking { repository().fetchTemplates() }.getOrThrow().categories

        assertEquals(listOf("Travel"), categories.map { it.name })
        assertEquals(listOf(3000L, 6000L), categories[0].templates[0].clips)
    }

    @Test
    fun aServerErrorIsAFailure() {
        reply = 500 to "{}"

        assertTrue(runBlocking { repository().fetchTemplates() }.isFailure)
    }
}
