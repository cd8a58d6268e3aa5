package timeline

import app.blur2.BlurEffectView
import app.effects.media.Rational
import app.video.decode.AudioDecoderWorker
import app.video.decode.AudioFrameParams
import com.fenriro.sdk.ve.media.AudioFrameListener
import com.fenriro.sdk.ve.media.Format
import com.fenriro.sdk.ve.media.FrameRef
import gesture.PanListener
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

/**
 * A listener whose [kind] tells which owner it serves. Kind 8: the audio decoder worker's frame listener; each decoded
 * buffer goes on to the worker's callback as a frame that gives the buffer back to the decoder (by its index) once
 * released, and its time becomes the worker's clock. Kind 9: a [BlurEffectView]'s pan listener; a finger down starts
 * the region's gesture (as a resize does) and each drag step moves the region with it.
 */
class TimelineHolder(val kind: Int, val target: Any) : AudioFrameListener, PanListener {

    // The decoder passes the buffer's index as the second argument (its DecodeCallback's first).
    override fun onAudioBuffer(format: Format, sampleFormat: Int, buffer: ByteBuffer, time: Rational, size: Int) {
        val worker = target as AudioDecoderWorker
        worker.clock = time
        worker.frameCallback.invoke(
            AudioFrameParams(worker.uuid, FrameRef(worker, time, buffer, sampleFormat, AtomicInteger(1)))
        )
    }

    override fun onEndOfStream() {
    }

    override fun onPanStart() {
        (target as BlurEffectView).isTouchActive = true
    }

    override fun onPan(dx: Float, dy: Float) {
        val view = target as BlurEffectView
        view.x += dx
        view.y += dy
    }
}
