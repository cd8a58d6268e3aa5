package timeline

import app.effects.media.Rational2
import app.video.decode.AudioDecoderWorker
import app.video.decode.AudioFrameParams
import com.fenriro.sdk.ve.media.AudioFrameListener
import com.fenriro.sdk.ve.media.Format
import com.fenriro.sdk.ve.media.FrameRef
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

/**
 * A listener whose [kind] tells which owner it serves. Kind 8: the audio decoder worker's frame listener; each decoded
 * buffer goes on to the worker's callback as a frame that gives the buffer back to the decoder (by its index) once
 * released, and its time becomes the worker's clock.
 */
class TimelineHolder(val kind: Int, val target: Any) : AudioFrameListener {

    // The decoder passes the buffer's index as the second argument (its DecodeCallback's first).
    override fun onAudioBuffer(format: Format, sampleFormat: Int, buffer: ByteBuffer, time: Rational2, size: Int) {
        val worker = target as AudioDecoderWorker
        worker.clock = time
        worker.frameCallback.invoke(
            AudioFrameParams(worker.uuid, FrameRef(worker, time, buffer, sampleFormat, AtomicInteger(1)))
        )
    }

    override fun onEndOfStream() {
    }
}
