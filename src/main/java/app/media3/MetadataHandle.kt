package app.media3

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.fenriro.sdk.core.AspectRatio
import java.io.Closeable

/**
 * A media file's metadata, read through [retriever]; closing the handle releases the retriever.
 * Width and height are as stored; [getRotation] tells how far the picture is turned for showing.
 */
class MetadataHandle(val retriever: MediaMetadataRetriever) : Closeable {

    private fun readInt(key: Int): Int = retriever.extractMetadata(key)?.toIntOrNull() ?: 0

    fun getWidth(): Int = readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)

    fun getHeight(): Int = readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)

    /** The rotation in degrees: 0, 90, 180 or 270. */
    fun getRotation(): Int = readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)

    /** Width over height as shown, a quarter turn swapping them; null when the file gives no size. */
    fun getAspectRatio(): AspectRatio? {
        val turned = getRotation() % 180 != 0
        val width = if (turned) getHeight() else getWidth()
        val height = if (turned) getWidth() else getHeight()
        return if (width > 0 && height > 0) AspectRatio(width.toDouble() / height) else null
    }

    override fun close() {
        retriever.release()
    }

    companion object {
        /** The metadata of [uri]; a source that can't be opened releases its retriever and throws. */
        fun open(context: Context, uri: Uri): MetadataHandle {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
            } catch (e: Throwable) {
                retriever.release()
                throw e
            }
            return MetadataHandle(retriever)
        }
    }
}
