/*
 * Creates file names from the current time as yyyyMMdd_HHmmss and reads that time back from a
 * URI's file name. The formatter is created lazily, without synchronization, on first use. Parsing
 * takes the URI's last path segment and cuts it before its extension, meaning the text after the
 * URI's last dot. Any name that is null or does not parse yields the current time instead, and a
 * parse failure also logs a warning, which goes to SdkLog too when LogConfig.logger is set.
 */
package app.media7

import android.net.Uri
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaFileNameHelper {
    private val dateFormatter = lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT)
    }

    fun formatNow(): String {
        return dateFormatter.value.format(Date())
    }

    companion object {
        private const val TAG = "MediaFileNameHelper"

        @JvmStatic
        fun parseDateFromUri(instance: MediaFileNameHelper, uri: Uri): Date {
            // When the URI has no dot the extension is empty and the segment is cut at its first
            // dot, if any.
            val fileName = uri.lastPathSegment?.substringBefore(".${uri.toString().substringAfterLast('.', "")}")
            return try {
                fileName?.let { instance.dateFormatter.value.parse(it) } ?: Date()
            } catch (e: ParseException) {
                val message = "Cannot extract date from $fileName"
                Log.w(TAG, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(TAG, message)
                }
                Date()
            } catch (e: NumberFormatException) {
                val message = "Cannot extract date from $fileName"
                Log.w(TAG, message, null)
                if (LogConfig.logger != null) {
                    SdkLog.log(TAG, message)
                }
                Date()
            }
        }
    }
}
