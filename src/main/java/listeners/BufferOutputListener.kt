package listeners

import app.video.decode.DecodedBuffer
import app.video.decode.VideoDecoderWorker
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.FrameListener
import java.nio.ByteBuffer

/**
 * A decoder's frame listener whose [kind] tells which owner it serves. Kind 21: the video decoder worker's buffer
 * output; each decoded frame (its buffer's index, data, presentation time in µs and flags) goes into the worker's
 * frame queue.
 */
class BufferOutputListener(val kind: Int, val target: Any) : FrameListener {

    override fun onFrameReady(params: DecodeParams, dataIndex: Int, data: ByteBuffer, presentationTimeUs: Long, flags: Int) {
        val worker = target as VideoDecoderWorker
        worker.callback.frameReceiver.frameQueue.put(DecodedBuffer(params, dataIndex, data, presentationTimeUs, flags))
    }
}
