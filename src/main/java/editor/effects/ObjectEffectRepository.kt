package editor.effects

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import app.parcel.MediaFileStore as ObjectToFileManager
import app.util4.SdkLog
import app.utils.LogConfig

/**
 * Saves the bitmaps of the editor's drawn effects through the media file store; saveBitmap is
 * moved from app.delegate.AudioSettings (left out), whose object-file-manager kind it was.
 */
class ObjectEffectRepository(objectToFileManager: ObjectToFileManager) {
    val value: Any? = objectToFileManager

    fun saveBitmap(uuid: ParcelUuid, bitmap: Bitmap) {
        val message = "Save text bitmap = $uuid, overwrite = true"
        Log.d("ObjectEffectRepository", message)
        // Log.d always runs; the breadcrumb is added only when a log sink is set.
        if (LogConfig.logger != null) {
            SdkLog.log("ObjectEffectRepository", message)
        }
        val manager = value as ObjectToFileManager
        manager.saveBitmap(uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, false)
    }
}
