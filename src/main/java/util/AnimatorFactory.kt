package util

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor

object AnimatorFactory {
    /** The file behind [uri] opened for reading, or null when it can't be opened. */
    fun openFileDescriptor(context: Context, uri: Uri): ParcelFileDescriptor? =
        runCatching { context.contentResolver.openFileDescriptor(uri, "r") }.getOrNull()
}
