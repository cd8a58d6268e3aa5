// Stand-in for the templates service, which can't be had: a small HTTP service on this machine that
// serves the templates of one folder. Each subfolder is a category (its name is the category's),
// each folder in it a template: its template.json gives the clips' slot durations ("clips", in ms)
// and the effects ("effects"), and its files preview.*, video.* and audio.* are the template's
// preview, video and music. templates lists the categories and their templates in name order, each
// template lasting as long as its slots together; files/<category>/<template>/<file> serves a
// template's file. The setting templates.base.url points the app at [baseUrl].
package templates

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import localservice.replyWithFile
import org.json.JSONArray
import org.json.JSONObject

class LocalTemplatesService(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/v1/"

    fun start(): LocalTemplatesService {
        server.createContext("/v1/templates") { exchange ->
            val bytes = JSONObject().put("categories", JSONArray(folders(folder).map(::category))).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.createContext("/v1/files/") { exchange ->
            val path = exchange.requestURI.rawPath.removePrefix("/v1/files/").split('/').map { URLDecoder.decode(it, "UTF-8") }
            val file = path.fold(folder) { dir, name -> File(dir, name) }
            exchange.replyWithFile(file.takeIf { path.size == 3 && path.none { it.isEmpty() || it == ".." } && it.isFile })
        }
        server.start()
        return this
    }

    override fun close() = server.stop(0)

    private fun folders(dir: File): List<File> = dir.listFiles { file -> file.isDirectory }.orEmpty().sortedBy { it.name }

    private fun category(dir: File) = JSONObject()
        .put("name", dir.name)
        .put("templates", JSONArray(folders(dir).filter { File(it, "template.json").isFile }.map(::template)))

    private fun template(dir: File): JSONObject {
        val description = JSONObject(File(dir, "template.json").readText())
        val clips = description.optJSONArray("clips") ?: JSONArray()
        val duration = (0 until clips.length()).sumOf { clips.getLong(it) }
        fun url(kind: String): String {
            val file = dir.listFiles { file -> file.isFile && file.nameWithoutExtension == kind }.orEmpty().firstOrNull()
            return file?.let { "${baseUrl}files/${encode(dir.parentFile!!.name)}/${encode(dir.name)}/${encode(it.name)}" }.orEmpty()
        }
        return JSONObject()
            .put("name", dir.name)
            .put("duration", duration)
            .put("previewUrl", url("preview"))
            .put("videoUrl", url("video"))
            .put("audioUrl", url("audio"))
            .put("clips", clips)
            .put("effects", description.optJSONArray("effects") ?: JSONArray())
    }

    private fun encode(name: String) = URLEncoder.encode(name, "UTF-8").replace("+", "%20")
}
