package app.files.internal

import app.files.Buffer2
import okio.Path
import okio.Path.Companion.toPath

/**
 * okio's Buffer-to-Path conversion (internal in okio, not reachable), under the name the app's
 * merged code gives it: reads the buffer's text and hands it to okio's public path parser.
 */
object PathFactory {
    @JvmStatic
    fun fromBuffer(buffer: Buffer2, normalize: Boolean): Path = buffer.buffer.readUtf8().toPath(normalize)
}
