// Stand-in for Giphy's sticker API, which can't be had: a small HTTP service on this machine that
// serves the GIF files of one folder as stickers, each titled by its file name ("happy-cat.gif" is
// "happy cat"). stickers/search lists the stickers whose title holds every word of q, and
// stickers/trending lists them all, both in file name order and paged by offset and limit;
// media/<file> serves a sticker's file. The setting giphy.base.url points the app at [baseUrl].
package giphy

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import localservice.replyWithFile
import org.json.JSONArray
import org.json.JSONObject

class LocalStickerService(private val folder: File, port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/v1/"

    fun start(): LocalStickerService {
        server.createContext("/v1/stickers/search") { exchange ->
            val query = exchange.parameters()["q"].orEmpty().lowercase().split(' ').filter { it.isNotEmpty() }
            exchange.reply(page(exchange, stickers().filter { title(it).split(' ').containsAll(query) }))
        }
        server.createContext("/v1/stickers/trending") { exchange -> exchange.reply(page(exchange, stickers())) }
        server.createContext("/v1/media/") { exchange ->
            val file = File(folder, exchange.requestURI.path.substringAfterLast('/'))
            exchange.replyWithFile(file.takeIf { it.isFile && it.parentFile == folder })
        }
        server.start()
        return this
    }

    override fun close() = server.stop(0)

    private fun stickers(): List<File> =
        folder.listFiles { file -> file.isFile && file.extension.equals("gif", true) }.orEmpty().sortedBy { it.name }

    private fun title(file: File) = file.nameWithoutExtension.lowercase().replace('-', ' ').replace('_', ' ')

    private fun page(exchange: HttpExchange, found: List<File>): JSONObject {
        val parameters = exchange.parameters()
        val offset = parameters["offset"]?.toIntOrNull() ?: 0
        val limit = parameters["limit"]?.toIntOrNull() ?: 25
        val page = found.drop(offset).take(limit)
        val data = JSONArray()
        page.forEach { file ->
            val url = JSONObject().put("url", "${baseUrl}media/${file.name}")
            data.put(JSONObject()
                .put("id", file.nameWithoutExtension)
                .put("title", title(file))
                .put("images", JSONObject().put("fixed_height_small", url).put("original", url)))
        }
        val pagination = JSONObject().put("offset", offset).put("total_count", found.size).put("count", page.size)
        return JSONObject().put("data", data).put("pagination", pagination)
    }

    private fun HttpExchange.parameters(): Map<String, String> =
        requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun HttpExchange.reply(body: JSONObject) {
        val bytes = body.toString().toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(200, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
