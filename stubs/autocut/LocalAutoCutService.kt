// Stand-in for AutoCut's track service, which can't be had: a small HTTP service on this machine that serves the
// audio files of one folder as AI clipping's tracks. tracks/<id> answers the file whose name, less its extension, is
// <id> (the track that a clipping template names); any other request is 404. The setting autocut.base.url points
// the app at [baseUrl].
package autocut

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import localservice.replyWithFile

class LocalAutoCutService(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): LocalAutoCutService {
        server.createContext("/") { exchange ->
            val id = URLDecoder.decode(exchange.requestURI.rawPath.removePrefix("/tracks/"), "UTF-8")
            val track = folder.listFiles { file -> file.isFile && file.nameWithoutExtension == id }.orEmpty().firstOrNull()
            exchange.replyWithFile(track?.takeIf { exchange.requestURI.rawPath.startsWith("/tracks/") })
        }
        server.start()
        return this
    }

    override fun close() = server.stop(0)
}
