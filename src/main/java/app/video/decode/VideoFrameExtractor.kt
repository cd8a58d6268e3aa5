package app.video.decode

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Size
import app.gl.OffscreenSurface
import app.parcel.VideoDrawParams
import app.sellafen.MaskRendererFactory
import effect.timeline.Effects

/**
 * Takes one frame of the video at [uri] as a bitmap of [frameSize], for a cover picture. The frame
 * is read with the platform's retriever; the effects, masks and draw params, which a renderer on
 * [surface] would draw over it, are not drawn.
 */
class VideoFrameExtractor(
    val context: Context,
    val maskRendererFactory: MaskRendererFactory,
    val videoDecoderFactory: VideoDecoderFactory,
    val uri: Uri,
    val effects: Effects,
    val surface: OffscreenSurface,
    val frameSize: Size,
    val drawParams: VideoDrawParams
) {
    private val retriever = MediaMetadataRetriever().apply { setDataSource(context, uri) }

    /** The frame nearest [timeUs] (microseconds), scaled to [frameSize]; null when none is read. */
    fun extractFrame(timeUs: Long): Bitmap? {
        val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST) ?: return null
        return Bitmap.createScaledBitmap(frame, frameSize.width, frameSize.height, true)
    }

    fun release() = retriever.release()
}
