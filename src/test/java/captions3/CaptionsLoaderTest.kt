package captions3

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import languages.CaptionLanguage
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The captions API V2 against a small server on this machine: create a job, upload the audio to the
 * URL the job names, then read the job's result.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsLoaderTest {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val received = mutableListOf<String>()

    private fun route(path: String, code: Int, body: String) = server.createContext(path) { exchange ->
        val content = exchange.requestBody.readBytes().decodeToString()
        received += "${exchange.requestMethod} ${exchange.requestURI} key=${exchange.requestHeaders.getFirst("X-API-Key")} $content"
        val bytes = body.encodeToByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun loader(): CaptionsLoader {
        server.start()
        val session = CaptionsSession(Interceptor { it.proceed(it.request()) })
        session.captionsConfig = CaptionsConfig("secret", "$base/jobs", "$base/jobs/%s/result", true)
        session.uploadLocation = session.captionsConfig.uploadUrl
        session.transcribeLocation = session.captionsConfig.transcribeUrl
        return CaptionsLoader(session)
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun uploadCreatesJobThenPutsAudioToItsUrl() {
        route("/jobs", 200, """{"upload_url":"$base/upload/7","file_url":"$base/files/7","job_id":"7"}""")
        route("/upload/7", 200, "")
        val audio = File.createTempFile("captions", ".m4a").apply { writeText("audio-bytes") }

        val result = runBlocking { loader().uploadV2(audio, CaptionLanguage.ENGLISH, audio.name) }

        assertEquals(LocationSuccess("7"), result)
        assertEquals(
            listOf(
                """POST /jobs key=secret {"filename":"${audio.name}","content_type":"audio/m4a","source_language_code":"en"}""",
                "PUT /upload/7 key=null audio-bytes"
            ),
            received
        )
    }

    @Test
    fun resultIsReadByJobStatus() {
        route("/jobs/1/result", 200, """{"job_id":"1","status":"COMPLETED","transcription":{"text":"hi","segments":[{"start":0,"end":300,"word":"hi"}]}}""")
        route("/jobs/2/result", 200, """{"job_id":"2","status":"processing"}""")
        route("/jobs/3/result", 200, """{"job_id":"3","status":"failed"}""")
        route("/jobs/4/result", 402, "")
        val loader = loader()

        val results = runBlocking { listOf("1", "2", "3", "4").map { loader.transcribeV2(it) } }

        assertEquals("hi", (results[0] as ApiSuccess).response.segments.single().word)
        assertSame(TranscribeStatus.NoContent, results[1])
        assertTrue(results[2] is ErrorFailure)
        assertEquals("!!! NO BALANCE ON THIS ACCOUNT !!!", (results[3] as ErrorFailure).error.message)
    }
}
