package app.media3

import android.media.MediaMetadataRetriever
import com.fenriro.sdk.core.AspectRatio
import java.io.Closeable

/**
 * A media file's metadata, read through [retriever]; closing the handle releases the retriever.
 * Width and height are as shown, so a video turned by 90 or 270 degrees has them swapped.
 */
class MetadataHandle(val retriever: MediaMetadataRetriever) : Closeable {

    private fun readInt(key: Int): Int = retriever.extractMetadata(key)?.toIntOrNull() ?: 0

    private val turned: Boolean
        get() = readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) % 180 != 0

    fun getWidth(): Int = readInt(
        if (turned) MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT else MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
    )

    fun getHeight(): Int = readInt(
        if (turned) MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH else MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
    )

    /** Width over height as shown; null when the file gives no size. */
    fun getAspectRatio(): AspectRatio? {
        val width = getWidth()
        val height = getHeight()
        return if (width > 0 && height > 0) AspectRatio(width.toDouble() / height) else null
    }

    override fun close() {
        retriever.release()
    }
}
