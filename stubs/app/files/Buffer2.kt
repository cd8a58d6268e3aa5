package app.files

import okio.Buffer

/**
 * okio's Buffer under the name the app's merged code gives it, with the one member it calls:
 * [writeText] appends text as UTF-8 to [buffer].
 */
class Buffer2 {
    @JvmField
    val buffer = Buffer()

    fun writeText(text: String) {
        buffer.writeUtf8(text)
    }
}
