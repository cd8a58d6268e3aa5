// Stand-in for the AR cloud, which can't be had: a small HTTP service on this machine that serves the AR effects of
// one folder, a subfolder an effect (the folder's name is the effect's). Its root answers the effect list, each
// effect with the URL of its archive, the URL of its preview.png and its ETag (the SHA-1 of its files' names and
// bytes, so it changes with them); effects/<name>.zip is the effect's folder zipped under <name>/, and
// effects/<name>/<file> one of its files; any other request is 404. The setting arcloud.base.url points the app at
// [baseUrl].
package arcloud

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

class LocalArCloudService(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): LocalArCloudService {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.rawPath.removePrefix("/").split('/').map { URLDecoder.decode(it, "UTF-8") }
            val effect = effects().firstOrNull { it.name == path.getOrNull(1)?.removeSuffix(".zip") }
            val file = effect?.listFiles()?.firstOrNull { it.isFile && it.name == path.getOrNull(2) }
            val bytes = when {
                path == listOf("") -> JSONObject().put("effects", JSONArray(effects().map(::describe))).toString().toByteArray()
                path.size == 2 && path[0] == "effects" && path[1].endsWith(".zip") && effect != null -> zip(effect)
                path.size == 3 && path[0] == "effects" && file != null -> file.readBytes()
                else -> null
            }
            if (bytes != null) {
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
        return this
    }

    override fun close() = server.stop(0)

    private fun effects(): List<File> = folder.listFiles { file -> file.isDirectory }.orEmpty().sortedBy { it.name }

    private fun files(effect: File): List<File> = effect.walkTopDown().filter { it.isFile }.sortedBy { it.path }.toList()

    private fun describe(effect: File): JSONObject {
        val digest = MessageDigest.getInstance("SHA-1")
        for (file in files(effect)) {
            digest.update(file.relativeTo(effect).path.toByteArray())
            digest.update(file.readBytes())
        }
        val name = URLEncoder.encode(effect.name, "UTF-8").replace("+", "%20")
        return JSONObject()
            .put("URL", "${baseUrl}effects/$name.zip")
            .put("Preview", "${baseUrl}effects/$name/preview.png")
            .put("ETag", digest.digest().joinToString("") { "%02x".format(it) })
    }

    private fun zip(effect: File): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("${effect.name}/"))
            for (file in files(effect)) {
                zip.putNextEntry(ZipEntry("${effect.name}/${file.relativeTo(effect).invariantSeparatorsPath}"))
                file.inputStream().use { it.copyTo(zip) }
            }
        }
        return bytes.toByteArray()
    }
}
