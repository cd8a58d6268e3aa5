/*
 * Encodes raw audio chunks supplied by the caller into AAC through a MediaCodec, and hands the
 * encoded output to BaseEncoder.drain, which writes it into the shared muxer. prepare must run
 * first to create, configure and start the codec. encodeBuffer is then called once per chunk with
 * that chunk's presentation time, and each call drains pending output before it queues new input.
 * stopEncoding sets the stopping flag and pushes one last buffer flagged end of stream, which
 * drains everything and closes the encoder. lastPresentationTimeUs carries the end time of the
 * previous chunk so that the final buffer gets a matching timestamp.
 */
package encoder

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.SystemClock
import media.sync.EncodeListener
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.math.min

class AudioEncoder(muxer: MediaMuxerWrapper, listener: EncodeListener?): BaseEncoder(muxer, listener){

    private var stopping = false
    /**
     * Set once the end-of-stream buffer has been queued; after that every encodeBuffer call
     * returns at once, so chunks sent after stopping are dropped.
     */
    private var inputEnded = false
    /**
     * End time of the last queued chunk, computed at the end of encodeBuffer; stopEncoding uses it
     * as the timestamp of the end-of-stream buffer.
     */
    private var lastPresentationTimeUs: Long = 0

    override fun isVideo(): Boolean = false

    fun prepare(){
        try {

            log(Tag,"Audio. prepare")

            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)

            val sampleRate = 48000

            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 2).apply{
                setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO)
                setInteger(MediaFormat.KEY_BIT_RATE, 131072)
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
                // The maximum input size takes the sample-rate value, so it is 48000 bytes;
                // encodeBuffer also cuts each chunk to the capacity of the codec's input buffer.
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sampleRate)
            }

            codec?.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)

            startTimeMs = SystemClock.elapsedRealtime()

            log(Tag,"Audio. prepare -> start")
            codec?.start()
        } catch (e: IOException) {
            logWarning(Tag,"Audio. Cannot prepare", e)
        }
    }

    var startTimeMs: Long = 0

    fun stopEncoding() {
        val duration = SystemClock.elapsedRealtime() - startTimeMs
        startTimeMs = -1

        log(Tag, "Audio. Stop encoding. Duration = $duration ms")

        // This must be set before the encodeBuffer call below so that the call takes the
        // end-of-stream branch.
        stopping = true
        // Two zeroed bytes are copied and queued with the end-of-stream flag; 2 / 4 gives 0
        // frames, so lastPresentationTimeUs stays where it was.
        val buffer = ByteBuffer.allocate(2) // пустой буфер, уходит с флагом конца потока
        encodeBuffer(buffer, lastPresentationTimeUs)
    }

    fun encodeBuffer(buffer: ByteBuffer, presentationTimeUs: Long) {
        if (inputEnded){
            return
        }

        // Draining first frees output slots, which lets the codec release input buffers for the
        // dequeue below.
        drain(DRAIN_MULTIPLE_FRAMES)

        codec?.apply{
            var toIndex = 0
            // ждём свободный входной буфер
            while (true) {
                try {
                    // Polls with a zero timeout and drains between attempts until an input slot
                    // frees up; any exception is logged and the break then drops this chunk.
                    val index = dequeueInputBuffer(0)
                    if (index < 0) {
                        drain(DRAIN_MULTIPLE_FRAMES)
                        continue
                    }

                    getInputBuffer(index)?.also {
                        // Caps the copy at the slot's capacity, for example 10000 bytes into an
                        // 8192-byte slot sets the limit to 8192, and the remaining bytes are lost.
                        buffer.limit(min(buffer.limit(), it.capacity()))
                        it.clear()

                        //тут важно выполнить после it.clear()
                        it.put(buffer)

                        // After put, the position equals the number of bytes copied, and that
                        // number is queued as the sample size.
                        toIndex = it.position()

                        if (stopping) {
                            queueInputBuffer(index, 0, toIndex, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputEnded = true
                            log(Tag,"Audio. close encoder")
                            // In end-of-stream mode, drain loops until the codec emits its last
                            // buffer; close then releases the codec and, if a track was added, the
                            // muxer.
                            drain(DRAIN_END_OF_STREAM)
                            close()
                        } else {
                            queueInputBuffer(index, 0, toIndex, presentationTimeUs, 0)
                        }
                    }
                } catch (e: Throwable) {
                    logWarning(Tag, "Audio. Cannot process buffer", e)
                }
                break
            }

            // 4 байта на фрейм
            val framesEncoded = toIndex.toLong() / 4
            val duration = TimeUnit.SECONDS.toMicros(1) * framesEncoded / 48000
            // At 4 bytes per frame and 48000 frames per second, 1004 bytes give 251 frames and
            // 5229 µs, which is rounded down to a multiple of 4, so 5228 µs.
            lastPresentationTimeUs = presentationTimeUs + (duration - duration % 4)

            // The listener is called on every pass that reaches this point, including passes where
            // the chunk was dropped after an exception.
            listener?.setAudioEncoded()
        }
    }

}
