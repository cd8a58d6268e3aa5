package app.effects.model2

import android.util.Size

/**
 * Decodes the frames of a GIF into the bound texture, one frame at a time.
 */
interface GifDecoder {
    val size: Size

    /** How long each frame shows, in milliseconds. */
    val frameDurations: List<Long>

    fun uploadFrame(index: Int)

    fun release()
}
