package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.util.concurrent.Semaphore
import ue.MediaTimeRange

/**
 * Decodes the video track of [sourceUri] with the platform's MediaCodec onto the surface of
 * [output]. Each frame waits for the output's lock (the previous frame was taken), tells its time
 * through the output's timestamp and is then rendered to the surface.
 */
internal class MediaCodecVideoDecoder(
    private val context: Context,
    private val sourceUri: Uri,
    private val output: SurfaceTimestampHolder,
    private val formatListener: DecoderEventListener,
) : VideoPlaybackController {

    private val extractor = MediaExtractor()
    private var codec: MediaCodec? = null

    @Volatile
    private var interrupted = false

    /** A seek asked for and not yet done, in microseconds; -1 when there is none. */
    @Volatile
    private var pendingSeekUs = -1L

    override fun seekTo(us: Long) {
        pendingSeekUs = us
    }

    override fun release() {
        interrupted = true
    }

    override fun clear() {
        codec?.release()
        codec = null
        extractor.release()
    }

    /** Every frame's buffer is rendered and released as it is decoded, so none is left to release. */
    override fun setSpeed(speed: Int) {
    }

    /** Decodes to the end: FINISHED at the end of the stream, FAILED when interrupted or on an error. */
    override fun getConfig(): DecodeResult = try {
        decode()
    } catch (e: Exception) {
        DecodeResult.FAILED
    }

    private fun decode(): DecodeResult {
        val lock = output.lock.target as Semaphore
        extractor.setDataSource(context, sourceUri, null)
        val track = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME).orEmpty().startsWith("video/")
        }
        extractor.selectTrack(track)
        val format = extractor.getTrackFormat(track)
        val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        codec = decoder
        decoder.configure(format, output.surface, null, 0)
        decoder.start()
        val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
        formatListener.onFrameDecoded(MediaTimeRange(0L, durationUs), track)
        val (drawParams, drawSize) = formatListener.output
        formatListener.onParamsChanged(DecodeParams(format, drawParams, drawSize))

        val info = MediaCodec.BufferInfo()
        var inputDone = false
        while (!interrupted) {
            val seekUs = pendingSeekUs
            if (seekUs >= 0L) {
                pendingSeekUs = -1L
                extractor.seekTo(seekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                decoder.flush()
                inputDone = false
                formatListener.onSeekPerformed(seekUs)
            }
            if (!inputDone) {
                val inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US)
                if (inputIndex >= 0) {
                    val size = extractor.readSampleData(decoder.getInputBuffer(inputIndex)!!, 0)
                    if (size < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            val outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
            if (outputIndex >= 0) {
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    decoder.releaseOutputBuffer(outputIndex, false)
                    return DecodeResult.FINISHED
                }
                lock.acquire()
                output.timestampRetriever.timestampUs = info.presentationTimeUs
                decoder.releaseOutputBuffer(outputIndex, true)
            }
        }
        return DecodeResult.FAILED
    }

    private companion object {
        const val TIMEOUT_US = 10_000L
    }
}
