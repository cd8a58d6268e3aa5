package browser

import android.webkit.MimeTypeMap
import app.hardware.MediaType
import java.io.File
import java.util.Locale

object AudioBrowser {

    /**
     * The media type of a file from the MIME type of its extension; UNKNOWN when the extension has
     * none.
     */
    fun getMediaType(path: String): MediaType {
        val extension = File(path).extension.lowercase(Locale.ENGLISH)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).orEmpty()
        return when {
            mimeType.startsWith("audio/") -> MediaType.AUDIO
            mimeType.startsWith("video/") -> MediaType.VIDEO
            mimeType.startsWith("image/") -> MediaType.IMAGE
            else -> MediaType.UNKNOWN
        }
    }
}
