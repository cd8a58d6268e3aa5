package app.camera.util

import android.net.Uri
import android.webkit.MimeTypeMap

/** A file on this device (a file: uri or a bare path), which can be deleted as a File. */
val Uri.isLocalFile: Boolean
    get() = scheme == null || scheme == "file"

/** The uri names a video, by its file extension's MIME type (e.g. .mp4 is video/mp4). */
val Uri.isVideo: Boolean
    get() {
        val extension = MimeTypeMap.getFileExtensionFromUrl(toString()).lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.startsWith("video/") == true
    }
