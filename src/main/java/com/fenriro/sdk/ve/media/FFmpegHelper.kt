/*
 * Turns a content Uri into a path string of the form "saf:<fd>/<name>" by opening a
 * ParcelFileDescriptor through the ContentResolver. Each descriptor is kept in pfdMap under its
 * integer fd, so it stays open and reachable until closeParcelFileDescriptor closes it and removes
 * it. The name part comes from the provider's display name, with the extension adjusted and spaces
 * replaced. getSafPath and closeParcelFileDescriptor are both synchronized on this object, so
 * their map updates never interleave.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import android.util.SparseArray
import androidx.annotation.Keep
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.FileNotFoundException

@Keep
internal object FFmpegHelper {

    private const val TAG = "FFmpegHelper"
    private const val SAF_PREFIX = "saf:"
    private const val NBSP = '\u00A0'

    /**
     * Maps the raw fd number from a returned path back to its descriptor. A later put with the
     * same fd replaces the entry.
     */
    private val pfdMap: SparseArray<ParcelFileDescriptor> = SparseArray()

    // Closes and forgets a descriptor opened by getSafPath.
    @JvmStatic
    @Synchronized
    private fun closeParcelFileDescriptor(fd: Int) {
        pfdMap[fd]?.run {
            close()
            pfdMap.delete(fd)
        }
    }

    // Appends the part between the first '.' and the first space to the end of the name.
    private fun correctFileExtension(filename: String) : String{
        var newFilename = filename

        var dotIndex = newFilename.indexOf('.')
        // A dot at index 0, or no dot at all, leaves the name unchanged.
        if(dotIndex > 0) {

            val spaceIndex = newFilename.indexOf(' ')

            // For example, "a.mp4 x": the dot is at 1 and the space at 5, so ".mp4" is appended,
            // giving "a.mp4 x.mp4". If there is no space, or the first space comes before the dot,
            // nothing is appended.
            if(spaceIndex > dotIndex) {
                val correctExtension = newFilename.substring(dotIndex, spaceIndex)

                newFilename += correctExtension
            }
        }

        return newFilename
    }

    private fun getDisplayName(context: Context, uri: Uri): String? {
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val filename = if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)

                // A null name makes getSafPath fall back to "unknown".
                if (cursor.isNull(nameIndex)) {
                    null
                } else {
                    cursor.getString(nameIndex)
                }
            } else null

            filename?.let { correctFileExtension(it).replace(' ', NBSP) }
        }
    }

    @Synchronized
    private fun getSafPath(context: Context, uri: Uri, openMode: String): String? {
        val filename = getDisplayName(context, uri) ?: "unknown"
        val pfd = try {
            context.contentResolver.openFileDescriptor(uri, openMode)
        } catch (e: FileNotFoundException) {
            val errorMsg = "Cannot get saf path, mode = $openMode, uri = $uri"
            Log.w(TAG, errorMsg, e)
            if (LogConfig.logger != null) {
                SdkLog.log(TAG, errorMsg)
            }
            return null
        }
        if (pfd == null) {
            return null
        }
        pfdMap.put(pfd.fd, pfd)
        // For example, fd 42 and name "clip.mp4" give "saf:42/clip.mp4".
        return SAF_PREFIX + pfd.fd + "/" + filename
    }

    fun getSafPathForRead(context: Context, uri: Uri) = getSafPath(context, uri, "r")

    @Suppress("Unused")
    fun getSafPathForWrite(context: Context, uri: Uri) = getSafPath(context, uri, "w")
}
