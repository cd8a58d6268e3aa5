// Stand-in for the Zalvaza music catalogue, which can't be had: a small HTTP service on this machine that
// serves the WAV files of one folder as its songs. Each subfolder is a playlist; a file
// "<artist> - <title> #genre=Rock #mood=Calm.wav" is a song of that artist with those tags. Songs,
// playlists and artists are numbered from 1 in folder and file name order; a song's audio file is
// files/<song>.wav and its duration comes from the WAV header. It answers songs (paged by
// page[number]/page[size], filtered by filter[search] words in the title or artist, or by
// filter[tags][<category>]), songs/<id>, playlists, playlists/<id>/songs and tags (filter[category]).
// The setting zalvaza.base.url points the app at [baseUrl].
package zalvaza

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

class LocalZalvazaService(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    private class Song(val id: Int, val playlist: Int, val file: File, val artist: String, val title: String, val tags: Map<String, String>)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): LocalZalvazaService {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/').split('/')
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val songs = songs()
            val playlists = playlists()
            val reply: JSONObject? = when {
                path[0] == "files" -> return@createContext exchange.send(songs.find { "${it.id}.wav" == path.getOrNull(1) }?.file?.readBytes())
                path[0] == "songs" && path.size == 2 -> songs.filter { "${it.id}" == path[1] }.takeIf { it.isNotEmpty() }?.let { songsReply(it, query) }
                path[0] == "songs" -> songsReply(songs.filter { song ->
                    val words = query["filter[search]"].orEmpty().lowercase().split(' ', '+').filter { it.isNotEmpty() }
                    words.all { "${song.artist} ${song.title}".lowercase().contains(it) } &&
                        query.filterKeys { it.startsWith("filter[tags][") }.all { (key, value) -> song.tags[key.removePrefix("filter[tags][").removeSuffix("]")] == value }
                }, query)
                path[0] == "playlists" && path.size == 3 -> songsReply(songs.filter { "${it.playlist}" == path[1] }, query).also { reply ->
                    reply.getJSONArray("data").let { for (i in 0 until it.length()) reply.getJSONArray("included").put(it.get(i)) }
                }
                path[0] == "playlists" -> paged(playlists.mapIndexed { index, dir ->
                    val ids = songs.filter { it.playlist == index + 1 }
                    JSONObject().put("id", "${index + 1}").put("type", "playlists").put("attributes", JSONObject().put("name", dir.name)
                        .put("description", JSONObject.NULL).put("image", "").put("duration", ids.sumOf { duration(it.file) }))
                        .put("relationships", JSONObject().put("playlist_categories", JSONObject().put("data", JSONArray()))
                            .put("songs", JSONObject().put("data", JSONArray(ids.map { reference(it.id, "songs") }))))
                }, query)
                path[0] == "tags" -> paged(songs.mapNotNull { it.tags[query["filter[category]"]] }.distinct().sorted().mapIndexed { index, name ->
                    JSONObject().put("id", "${index + 1}").put("type", "tags").put("attributes", JSONObject().put("name", name).put("category", query["filter[category]"]))
                }, query)
                else -> null
            }
            exchange.send(reply?.toString()?.toByteArray())
        }
        server.start()
        return this
    }

    private fun playlists() = folder.listFiles()?.filter { it.isDirectory }?.sortedBy { it.name }.orEmpty()

    private fun songs(): List<Song> = playlists().flatMapIndexed { index, dir ->
        dir.listFiles()?.filter { it.name.endsWith(".wav") }?.sortedBy { it.name }.orEmpty().map { index + 1 to it }
    }.mapIndexed { index, (playlist, file) ->
        val parts = file.name.removeSuffix(".wav").split(" #")
        Song(index + 1, playlist, file, parts[0].substringBefore(" - "), parts[0].substringAfter(" - "),
            parts.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') })
    }

    private fun artists() = songs().map { it.artist }.distinct()

    private fun songsReply(songs: List<Song>, query: Map<String, String>): JSONObject {
        val reply = paged(songs.map { song ->
            JSONObject().put("id", "${song.id}").put("type", "songs").put("attributes", JSONObject().put("title", song.title).put("bpm", JSONObject.NULL)
                .put("tags", JSONObject(song.tags))).put("relationships", JSONObject()
                .put("artists", JSONObject().put("data", JSONArray().put(reference(artists().indexOf(song.artist) + 1, "artists"))))
                .put("audio_files", JSONObject().put("data", JSONArray().put(reference(song.id, "audio_files")))))
        }, query)
        val shown = reply.getJSONArray("data").let { data -> (0 until data.length()).map { data.getJSONObject(it).getString("id") } }
        val included = JSONArray()
        songs.filter { "${it.id}" in shown }.forEach { song ->
            val link = baseUrl + "files/${song.id}.wav"
            included.put(JSONObject().put("id", "${song.id}").put("type", "audio_files").put("attributes", JSONObject().put("song_id", "${song.id}")
                .put("duration", duration(song.file)).put("name", song.title).put("versions", JSONObject().put("mp3", link).put("wav", link))))
            included.put(JSONObject().put("id", "${artists().indexOf(song.artist) + 1}").put("type", "artists")
                .put("attributes", JSONObject().put("name", song.artist).put("image", "")))
        }
        return reply.put("included", included)
    }

    private fun paged(items: List<JSONObject>, query: Map<String, String>): JSONObject {
        val number = query["page[number]"]?.toIntOrNull() ?: 1
        val size = query["page[size]"]?.toIntOrNull() ?: 20
        val page = items.drop((number - 1) * size).take(size)
        val more = number * size < items.size
        return JSONObject().put("data", JSONArray(page)).put("links", JSONObject().put("self", "page=$number")
            .put("next", if (more) "page=${number + 1}" else JSONObject.NULL).put("meta", JSONObject().put("total_count", items.size)))
    }

    private fun reference(id: Int, type: String) = JSONObject().put("id", "$id").put("type", type)

    private fun duration(file: File): Double {
        val header = ByteBuffer.wrap(file.readBytes(), 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        return header.getInt(40).toDouble() / header.getInt(28)
    }

    private fun HttpExchange.send(bytes: ByteArray?) {
        sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        responseBody.use { if (bytes != null) it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
