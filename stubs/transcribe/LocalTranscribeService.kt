// Stand-in for the captions' transcription service (the V2 transcribe-jobs API), which can't be had: a small HTTP
// service on this machine, reached through the setting transcribe.base.url. POST api/v1/jobs (with X-API-Key) opens
// a job for the file it names and answers where to upload it; PUT files/<job> takes the audio (GET gives it back);
// GET api/v1/jobs/<job>/result (with X-API-Key) answers "pending" until the audio has arrived, then "completed"
// with the transcription. It recognises no speech: it reads the uploaded bytes as the sound's level at the 64 kbit/s
// (8,000 bytes a second) that the app's extraction asks for, and hears each stretch of non-zero bytes as one word,
// stretches less than 100 ms of zero bytes apart being one; the words are named word1, word2, ... in their order,
// timed in milliseconds from the audio's start. A request without a key is refused (401), an unknown job is 404.
// The V1 API, whose URLs the host hands in: PUT v1/upload/<file>?key=<key> takes the audio and answers its
// transcription's id in the header x-transcribe-id; GET v1/transcribe?api_key=<key>&key=<id> answers the transcription.
package transcribe

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class LocalTranscribeService : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val uploads = ConcurrentHashMap<String, ByteArray>()
    private val jobs = ConcurrentHashMap<String, String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): LocalTranscribeService {
        server.createContext("/api/v1/jobs") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/api/v1/jobs").trim('/')
            when {
                exchange.requestHeaders.getFirst("X-API-Key").isNullOrBlank() -> answer(exchange, 401, null)
                path.isEmpty() && exchange.requestMethod == "POST" -> {
                    val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
                    val job = (jobs.size + 1).toString()
                    jobs[job] = request.getString("filename")
                    val file = "${baseUrl}files/$job"
                    answer(exchange, 200, JSONObject().put("upload_url", file).put("file_url", file).put("job_id", job))
                }
                path.endsWith("/result") && jobs.containsKey(path.removeSuffix("/result")) -> {
                    val job = path.removeSuffix("/result")
                    val audio = uploads[job]
                    val result = JSONObject().put("job_id", job).put("status", if (audio == null) "pending" else "completed")
                    answer(exchange, 200, if (audio == null) result else result.put("transcription", transcription(audio)))
                }
                else -> answer(exchange, 404, null)
            }
        }
        server.createContext("/files/") { exchange ->
            val job = exchange.requestURI.path.removePrefix("/files/")
            val audio = uploads[job]
            when {
                !jobs.containsKey(job) -> answer(exchange, 404, null)
                exchange.requestMethod == "PUT" -> {
                    uploads[job] = exchange.requestBody.readBytes()
                    answer(exchange, 200, null)
                }
                audio != null -> {
                    exchange.sendResponseHeaders(200, audio.size.toLong())
                    exchange.responseBody.use { it.write(audio) }
                }
                else -> answer(exchange, 404, null)
            }
        }
        server.createContext("/v1/") { exchange ->
            val query = exchange.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val path = exchange.requestURI.path.removePrefix("/v1/")
            val audio = uploads[query["key"]]
            when {
                query[if (path == "transcribe") "api_key" else "key"].isNullOrBlank() -> answer(exchange, 401, null)
                path.startsWith("upload/") && exchange.requestMethod == "PUT" -> {
                    val job = "v1-${uploads.size + 1}"
                    uploads[job] = exchange.requestBody.readBytes()
                    exchange.responseHeaders.add("x-transcribe-id", job)
                    answer(exchange, 200, null)
                }
                path == "transcribe" && audio != null -> answer(exchange, 200, transcription(audio))
                else -> answer(exchange, 404, null)
            }
        }
        server.start()
        return this
    }

    override fun close() = server.stop(0)

    private fun transcription(audio: ByteArray): JSONObject {
        val words = mutableListOf<LongRange>()
        var start = -1
        var silence = 0
        audio.forEachIndexed { index, level ->
            if (level.toInt() == 0) {
                silence++
                if (start >= 0 && silence == WORD_GAP) {
                    words += start.toLong() until (index - silence + 1).toLong()
                    start = -1
                }
            } else {
                if (start < 0) start = index
                silence = 0
            }
        }
        if (start >= 0) words += start.toLong() until (audio.size - silence).toLong()
        val segments = words.mapIndexed { index, bytes ->
            JSONObject()
                .put("start", bytes.first * 1000 / BYTES_PER_SECOND)
                .put("end", (bytes.last + 1) * 1000 / BYTES_PER_SECOND)
                .put("word", "word${index + 1}")
        }
        return JSONObject()
            .put("text", segments.joinToString(" ") { it.getString("word") })
            .put("segments", JSONArray(segments))
    }

    private fun answer(exchange: HttpExchange, code: Int, body: JSONObject?) {
        val bytes = body?.toString()?.toByteArray()
        if (bytes != null) exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (bytes != null) it.write(bytes) }
    }

    private companion object {
        const val BYTES_PER_SECOND = 8_000
        const val WORD_GAP = BYTES_PER_SECOND / 10
    }
}
