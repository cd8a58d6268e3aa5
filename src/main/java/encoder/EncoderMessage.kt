package encoder

import android.os.Handler
import worker.BaseWorkThread

/**
 * The video encoder's work thread: its [EncoderHandler] drains [encoder] into [muxer] and, at the
 * end, closes the encoder and tells the muxer that the video track is finished.
 */
class EncoderMessage(
    val encoder: VideoEncoder,
    val muxer: MediaMuxerWrapper?,
) : BaseWorkThread("EncoderThreadVideo") {

    override fun createHandler(): Handler = EncoderHandler(this)
}
