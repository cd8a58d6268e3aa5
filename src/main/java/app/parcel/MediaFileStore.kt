/*
 * Writes bitmaps and GIF bytes into the storage directory of the current DraftRepository session
 * and returns file URIs for them. getFile supplies every path and creates the directory first when
 * it is missing. saveBitmap reuses an existing file only when asked to, while saveGif always
 * reuses one.
 */
package app.parcel

import android.graphics.Bitmap
import android.net.Uri
import android.system.ErrnoException
import android.util.Log
import app.media3.DraftRepository
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale

class MediaFileStore(private val storageProviderFactory: DraftRepository) {

    fun getFile(fileName: String, extension: String): File {
        val lutDir = storageProviderFactory.getSession().storageDir
        if (!lutDir.exists()) {
            lutDir.mkdirs()
        }
        return File(lutDir, "$fileName.$extension")
    }

    fun saveBitmap(
        fileName: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        useCache: Boolean
    ): Uri? {
        // The format name gives the extension, so PNG becomes "png" and JPEG becomes "jpeg", and
        // each format gets its own file.
        val extension = compressFormat.name.lowercase(Locale.ROOT)
        val file = getFile(fileName, extension)

        //check cache

        if (useCache && file.exists()) {
            return Uri.fromFile(file)
        }

        // Without useCache any existing file is replaced, and a failed compress returns null but
        // leaves the newly created file behind.
        if (file.exists()) file.delete()

        file.createNewFile()

        val isCompressed = FileOutputStream(file).use { bitmap.compress(compressFormat, 100, it) }
        return if (isCompressed) Uri.fromFile(file) else null
    }

    fun saveGif(fileName: String, buffer: ByteBuffer): Uri? {
        val file = getFile(fileName, "gif")
        if (file.exists()) {
            return Uri.fromFile(file)
        }

        val byteBufferByteArray = ByteArray(buffer.capacity())
        // clear() sets the position to zero and the limit to the capacity, so the whole capacity
        // is copied no matter how the buffer was read before.
        buffer.clear()
        buffer.get(byteBufferByteArray)

        val writtenFile: File? = try {
            file.writeBytes(byteBufferByteArray)
            file
        } catch (e: IOException) {
            Log.w("CoreFileExt", "Can not write to file", e)
            if (LogConfig.logWriter != null) SdkLog.log("CoreFileExt", "Can not write to file")
            null
        } catch (e: ErrnoException) {
            Log.w("CoreFileExt", "Can not write to file", e)
            if (LogConfig.logWriter != null) SdkLog.log("CoreFileExt", "Can not write to file")
            null
        }

        // After a write error the partial file is deleted, so that a later call does not hand it
        // back as an existing GIF.
        return writtenFile?.let { Uri.fromFile(it) }.also { if (it == null) file.delete() }
    }
}
