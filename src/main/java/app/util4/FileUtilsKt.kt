/*
 * Provides file, stream and MIME helpers: copying a stream to a path, resolving a Uri's MIME type,
 * reading a file as a JSON object with an empty-object fallback, and a suspend poll that waits
 * until a file's size settles. waitForFileAccess wraps waitForFile and turns its timeout and
 * not-found errors into null.
 */
package app.util4

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import app.utils.LogConfig
import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeoutException

/**
 * Only types from the ContentResolver pass through this map, so image/jpg is reported as
 * image/jpeg.
 */
val mimeTypeOverrides = mapOf("image/jpg" to "image/jpeg")

@Throws(IOException::class)
fun InputStream.copyToFile(file: String) {
    // Both streams are closed even if copying throws, and an existing file at the path is
    // overwritten.
    use { input ->
        FileOutputStream(File(file)).use { input.copyTo(it) }
    }
}

fun getMimeType(context: Context, uri: Uri): String? =
    if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
        context.contentResolver.getType(uri)?.let { mimeType -> mimeTypeOverrides[mimeType] ?: mimeType }
    } else {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.toString().substringAfterLast(".").lowercase(Locale.ROOT))
    }

/**
 * A missing or empty file gives an empty object; malformed JSON is logged and also gives an empty
 * object.
 */
fun File.readJsonObject(): JSONObject = try {
    if (this.exists() && this.length() > 0) {
        JSONObject(readText())
    } else {
        JSONObject()
    }
} catch (ex: JSONException) {
    Log.w("CoreFileExt", "convertToJsonObject", ex)
    if (LogConfig.instance != null) {
        SdkLog.log("CoreFileExt", "convertToJsonObject")
    }
    JSONObject()
}

// Polls the file once per second until its size stops changing
@Throws(FileNotFoundException::class, TimeoutException::class)
suspend fun File.waitForFile(maxAttempts: Int) {
    // maxAttempts is a time in milliseconds that must exceed 1000 and is split into whole
    // one-second polls, e.g. 5500 gives 5 polls.
    require(maxAttempts > 1000)
    val interval = 1000L
    var currentAttempts = maxAttempts / 1000
    // No length equals Long.MIN_VALUE, so the first reading never matches and the loop always
    // waits at least once.
    var current = Long.MIN_VALUE
    do {
        val updated = this.length()
        val filePath = this.absolutePath
        val lastModified = this.lastModified()
        val msg = "Wait for file = $filePath, maxAttempts = $currentAttempts, current = $current, updated = $updated, lastModified = $lastModified"
        Log.d("CoreFileExt", msg)
        if (LogConfig.instance != null) {
            SdkLog.log("CoreFileExt", msg)
        }
        // Two equal readings one second apart mean the file stopped growing; if both are zero, the
        // file is missing or empty and is reported as not found.
        if (updated == current) {
            if (updated > 0) {
                val message = "Completed = ${this.absolutePath}"
                Log.d("CoreFileExt", message)
                if (LogConfig.instance != null) {
                    SdkLog.log("CoreFileExt", message)
                }
                return
            }
            throw FileNotFoundException("File ${this.absolutePath} does not exist!")
        }
        delay(interval)
        current = updated
        currentAttempts -= 1
    } while (currentAttempts > 0)
    throw TimeoutException("Timeout! File = ${this.absolutePath} should have been completed!")
}

suspend fun File.waitForFileAccess(maxAttempts: Int): File? =
    try {
        waitForFile(maxAttempts)
        this
    } catch (ex: TimeoutException) {
        val message = "Timeout while waiting for access to file = ${this.absolutePath}"
        Log.w("CoreFileExt", message, null)
        if (LogConfig.instance != null) {
            SdkLog.log("CoreFileExt", message)
        }
        null
    } catch (ex: FileNotFoundException) {
        null
    }
