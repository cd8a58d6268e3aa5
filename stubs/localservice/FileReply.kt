// Part of the local stand-in services of stubs/ (AutoCut, Giphy, templates): the reply they share for a file they
// serve, the file's bytes, or 404 where there is none.
package localservice

import com.sun.net.httpserver.HttpExchange
import java.io.File

fun HttpExchange.replyWithFile(file: File?) {
    if (file != null) {
        sendResponseHeaders(200, file.length())
        responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
    } else {
        sendResponseHeaders(404, -1)
        close()
    }
}
