package encoder

import app.effects.media.Rational
import app.media7.SimpleAudioSamplesHolder
import com.fenriro.sdk.core.encoding.CoreAudioProcessor
import stream.StreamUtils
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue

/**
 * For a recording at another speed: on its own thread, runs each block of microphone PCM queued in
 * [inputQueue] through [processor] and hands the result to the owner's sink at the owner's
 * presentation time. The 128-byte marker that the owner queues when it stops ends the thread.
 */
class AudioResampler(
    private val processor: CoreAudioProcessor,
    private val owner: AudioPullerThread
) : Thread("AudioResampler") {

    val inputQueue = LinkedBlockingQueue<ByteBuffer>()

    override fun run() {
        while (true) {
            val input = inputQueue.take()
            if (input.capacity() == END_MARKER_SIZE) return
            if (owner.presentationTime >= owner.stopTimestamp) continue
            val output = processor.process(input)
            val size = output.remaining()
            owner.sink.send(owner.uuid, SimpleAudioSamplesHolder(Rational(owner.presentationTime, 1_000_000_000L), output))
            owner.presentationTime += StreamUtils.bytesToTime(size)
            if (owner.presentationTime >= owner.stopTimestamp) {
                // The recorder belongs to the owner's thread: it is stopped there.
                owner.getHandler()?.post { owner.stopRecording() }
            }
        }
    }

    companion object {
        const val END_MARKER_SIZE = 128
    }
}
