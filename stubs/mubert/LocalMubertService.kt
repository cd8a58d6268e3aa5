// Stand-in for the Mubert music service, which can't be had: a small HTTP service on this machine that
// makes its tracks from the WAV files of one folder, laid out as <category>/<group>/<channel>/*.wav
// (each level in name order, numbered from 1). GetServiceAccess hands out an access token (pat) for a
// custom_id; GetPlayMusic answers that tree to a known pat (code 301 otherwise); RequestTrack starts
// tracks_count tasks for the playlist "category.group.channel", each a track of `duration` seconds made
// by repeating one of the channel's files in turn; TrackStatus tells a task processing on the first ask
// after its request and done from then on, with the link files/<task>.wav. The setting mubert.base.url
// points the app at [baseUrl].
package mubert

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

class LocalMubertService(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = HashMap<String, String>()
    private val tasks = LinkedHashMap<String, Task>()

    private class Task(val pat: String, val bytes: ByteArray, var asked: Int = 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/v2/"

    fun start(): LocalMubertService {
        server.createContext("/v2/") { exchange ->
            val method = exchange.requestURI.path.removePrefix("/v2/")
            if (method.startsWith("files/")) return@createContext exchange.send(tasks[method.removePrefix("files/").removeSuffix(".wav")]?.bytes)
            val params = JSONObject(exchange.requestBody.readBytes().decodeToString()).getJSONObject("params")
            val pat = params.optString("pat")
            val answer = synchronized(this) {
                when {
                    method == "GetServiceAccess" -> JSONObject().put("code", "1").put("text", "ok")
                        .put("pat", tokens.getOrPut(params.getString("custom_id")) { "pat-" + (tokens.size + 1) })
                    pat !in tokens.values -> null
                    method == "GetPlayMusic" -> JSONObject().put("categories", JSONArray(levels(folder).mapIndexed { c, category ->
                        JSONObject().put("category_id", c + 1).put("name", category.name).put("playlist", "${c + 1}")
                            .put("groups", JSONArray(levels(category).mapIndexed { g, group ->
                                JSONObject().put("group_id", g + 1).put("name", group.name).put("channels", JSONArray(
                                    levels(group).mapIndexed { k, channel -> JSONObject().put("channel_id", k + 1).put("name", channel.name) }))
                            }))
                    }))
                    method == "RequestTrack" -> {
                        val files = channelFiles(params.getString("playlist"))
                        val seconds = params.getString("duration").toInt()
                        JSONObject().put("tasks", JSONArray(List(if (files.isEmpty()) 0 else params.getString("tracks_count").toInt()) { i ->
                            val id = "task${tasks.size + 1}"
                            tasks[id] = Task(pat, repeated(files[i % files.size], seconds))
                            describe(id, tasks.getValue(id))
                        }))
                    }
                    method == "TrackStatus" -> JSONObject().put("tasks", JSONArray(tasks.filterValues { it.pat == pat }.map { (id, task) ->
                        task.asked++
                        describe(id, task)
                    }))
                    else -> null
                }
            }
            val reply = if (answer == null) JSONObject().put("data", JSONObject.NULL).put("error", JSONObject().put("code", 301).put("text", "access denied"))
            else JSONObject().put("data", answer).put("error", JSONObject.NULL)
            exchange.send(reply.toString().toByteArray())
        }
        server.start()
        return this
    }

    private fun describe(id: String, task: Task): JSONObject {
        val done = task.asked > 1
        return JSONObject().put("task_id", id).put("task_status_code", if (done) 2 else 1)
            .put("task_status_text", if (done) "done" else "processing").put("download_link", if (done) baseUrl + "files/$id.wav" else "")
    }

    private fun levels(dir: File): List<File> = dir.listFiles()?.filter { it.isDirectory }?.sortedBy { it.name }.orEmpty()

    private fun channelFiles(playlist: String): List<File> {
        var dir: File? = folder
        for (index in playlist.split('.').map { it.toIntOrNull() ?: 0 }) dir = dir?.let { levels(it).getOrNull(index - 1) }
        return dir?.listFiles()?.filter { it.name.endsWith(".wav") }?.sortedBy { it.name }.orEmpty()
    }

    /** The 16-bit PCM of a canonical WAV file, repeated until it lasts [seconds], under a new header. */
    private fun repeated(file: File, seconds: Int): ByteArray {
        val wav = file.readBytes()
        val header = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        val byteRate = header.getInt(28)
        val pcm = wav.copyOfRange(44, wav.size)
        val size = byteRate * seconds
        val out = ByteArrayOutputStream(44 + size)
        out.write(wav, 0, 44)
        var written = 0
        while (written < size && pcm.isNotEmpty()) {
            val count = minOf(pcm.size, size - written)
            out.write(pcm, 0, count)
            written += count
        }
        val bytes = out.toByteArray()
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(4, bytes.size - 8).putInt(40, written)
        return bytes
    }

    private fun HttpExchange.send(bytes: ByteArray?) {
        sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        responseBody.use { if (bytes != null) it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
