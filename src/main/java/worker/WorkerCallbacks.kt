package worker

import app.export.VideoExportWork
import app.video.decode.DecodedData
import app.video.decode.DecodedTexture
import app.video.decode.VideoDecoderWorker
import java.util.concurrent.LinkedBlockingQueue

/**
 * Links a VideoDecoderWorker to the export work that consumes its frames: [enabled] asks for
 * decoded buffers (YUV in memory) instead of a surface texture, and every decoded frame goes on
 * [owner]'s queue.
 */
class WorkerCallbacks {
    var enabled = false
    var owner: VideoExportWork? = null

    val useBufferOutput: Boolean get() = enabled

    /** The receiver of the decoded frames: its queue is [frameQueue]. */
    val frameReceiver: WorkerCallbacks get() = this

    var frameQueue: LinkedBlockingQueue<DecodedData>
        get() = requireNotNull(owner).queue
        set(value) { requireNotNull(owner).queue = value }

    fun onResult(worker: VideoDecoderWorker, data: DecodedData) = frameQueue.put(data)

    fun onTextureDecoded(worker: VideoDecoderWorker, texture: DecodedTexture) {
        frameQueue.put(texture)
    }
}
