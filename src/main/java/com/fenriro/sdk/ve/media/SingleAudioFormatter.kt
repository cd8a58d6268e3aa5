package com.fenriro.sdk.ve.media

import android.media.AudioFormat
import android.os.ParcelUuid
import app.media7.MediaFrame
import app.video.decode.AudioFrameParams
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque

/**
 * Runs one audio track's frames through its filter graph and hands each converted buffer to
 * [frameListener]. The native filter graph (native-ve-sdk) doesn't run here: frames pass through
 * as 16-bit PCM of [format], copied into the formatter's own buffers.
 */
class SingleAudioFormatter(
    val uuid: ParcelUuid,
    val filterGraph: String,
    val format: AudioFormat,
    val frameListener: (AudioFrameParams) -> Unit
) {
    interface NativeListener {
        fun onAudioBufferConverted(index: Int, data: ByteBuffer, delaySecNum: Long, delaySecDen: Long, sampleCount: Int)
    }

    /** Bytes of one sample frame: two bytes per channel. */
    val frameSize: Int get() = format.channelCount * 2

    var nativeHandle: Long = 1L
        private set

    private val listener: NativeListener = ConvertedBufferListener(this)
    private val pending = ArrayDeque<MediaFrame>()
    private val buffers = ArrayList<ByteBuffer>()
    private val freeIndices = ArrayDeque<Int>()

    /** Queues [frame]; fails once the formatter is released. */
    fun feed(frame: MediaFrame): DecodeStatus {
        if (nativeHandle == 0L) return DecodeStatus.FAILED
        pending.add(frame)
        return DecodeStatus.SUCCESS
    }

    /** Converts the oldest queued frame; FINISHED at the end-of-stream marker. */
    fun drain(): DecodeStatus {
        if (nativeHandle == 0L) return DecodeStatus.FAILED
        val frame = pending.poll() ?: return DecodeStatus.RETRY_LATER
        if (frame is FormatterEofHolder) return DecodeStatus.FINISHED
        val source = frame.buffer.duplicate()
        val index = freeIndices.poll() ?: buffers.size.also { buffers.add(ByteBuffer.allocate(0)) }
        if (buffers[index].capacity() < source.remaining()) {
            buffers[index] = ByteBuffer.allocateDirect(source.remaining()).order(ByteOrder.nativeOrder())
        }
        val out = buffers[index]
        out.clear()
        out.put(source)
        val time = frame.metadata
        frame.release()
        listener.onAudioBufferConverted(index, out, time.numerator, time.denominator, out.position() / frameSize)
        return DecodeStatus.SUCCESS
    }

    /** Gives a converted buffer back once its last frame reference is released. */
    fun releaseBuffer(handle: Long, index: Int) {
        if (handle == nativeHandle && handle != 0L) freeIndices.add(index)
    }

    /** Releases the formatter and the frames still queued. */
    fun c() {
        nativeHandle = 0L
        pending.forEach { it.release() }
        pending.clear()
        buffers.clear()
        freeIndices.clear()
    }
}
