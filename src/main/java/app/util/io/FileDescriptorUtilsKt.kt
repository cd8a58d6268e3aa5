package app.util.io

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException

/** The file at [uri] opened for reading, or null when it can't be opened. */
fun Context.getFileDescriptor(uri: Uri): ParcelFileDescriptor? = try {
    contentResolver.openFileDescriptor(uri, "r")
} catch (e: FileNotFoundException) {
    null
}
