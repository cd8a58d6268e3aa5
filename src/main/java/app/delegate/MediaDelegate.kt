package app.delegate

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import app.parcel.MediaFileStore

/**
 * Base of the effect repositories that keep an effect's rendered bitmap in the session's files.
 */
open class MediaDelegate(private val fileStore: MediaFileStore) {

    /**
     * Saves [bitmap] as WebP under [uuid], the effect's id, replacing an earlier bitmap of the same
     * effect; its Uri, or null when it could not be written.
     */
    fun saveBitmap(uuid: ParcelUuid, bitmap: Bitmap): Uri? =
        fileStore.saveBitmap(uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, false)
}
