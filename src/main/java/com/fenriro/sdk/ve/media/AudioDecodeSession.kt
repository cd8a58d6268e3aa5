/*
 * Decodes one audio source into a single direct byte buffer that covers a time window. The
 * constructor reads the media duration in milliseconds, clamps the window to it, and derives
 * durationNanos. It then builds one FFmpegAudioDecoder. That decoder's format callback sizes the
 * buffer, and its frame listener appends every decoded buffer stamped inside the window. A caller
 * such as AudioExtractor must run the decoders before reading format or decodedSamples, since both
 * are lateinit and are only assigned from the format callback.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import app.effects.media.Rational
import app.media7.MediaDurationReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

class AudioDecodeSession(
    context: Context,
    uri: Uri,
    mode: AudioMode,
    startSec: Rational,
    endSec: Rational
) {

    /**
     * Set by the format callback; reading it before that callback fires throws
     * UninitializedPropertyAccessException.
     */
    lateinit var format: Format

    /**
     * Written with put, so its position counts the bytes decoded so far; replaced by a larger
     * buffer when a frame would overflow it.
     */
    lateinit var decodedSamples: ByteBuffer

    /**
     * Set by AudioExtractor to the index of the decoder it is currently running.
     */
    var currentIndex: Int = 0
    val durationNanos: Long
    val decoders: List<AudioPlaybackController>

    init {
        // The reader's result is taken as milliseconds, so dividing by 1000 gives seconds.
        val duration: Rational =
            Rational(MediaDurationReader(false).getDurationFromUri(context, uri), 1000L)
        // Both bounds are capped at the duration. For example, a 10 s file with the window [2,
        // Long.MAX_VALUE) gives [2, 10) and durationNanos 8,000,000,000.
        val endClamped = if (endSec.compareTo(duration) > 0) duration else endSec
        val startClamped = if (startSec.compareTo(duration) <= 0) startSec else duration
        durationNanos =
            endClamped.minus(startClamped).times(
                Rational(
                    TimeUnit.SECONDS.toNanos(
                        1L
                    ),
                    1L
                )
            ).toDouble().toLong()
        // Expects 2 bytes per sample. For example, 8 s of stereo at 48000 Hz gives 8×2×48000×2 =
        // 1,536,000 bytes, and a capacity of 1,551,360.
        val onFormatReceived = { format: Format ->
            this.format = format
            val size = Math.round(durationNanos / 1E9 * format.channelCount * format.sampleRate * 2)
            // One percent of headroom, kept aligned to whole 16-bit samples
            val capacity = Math.round((size - size % 2) * 1.01)
            decodedSamples = ByteBuffer.allocateDirect((capacity - capacity % 2).toInt())
                .order(ByteOrder.nativeOrder())
        }
        val frameListener = object : AudioFrameListener {
            override fun onAudioBuffer(
                format: Format,
                sampleFormat: Int,
                buffer: ByteBuffer,
                time: Rational,
                size: Int
            ) {
                // Keeps only buffers stamped in [startSec, endSec), using the unclamped bounds.
                // The buffer grows when a frame would run past its capacity.
                if (time.compareTo(startSec) >= 0 && time.compareTo(endSec) < 0) {
                    // The new capacity is exactly the written bytes plus the incoming frame, with
                    // no headroom. flip exposes only the written bytes so they can be copied over.
                    if (buffer.remaining() > decodedSamples.remaining()) {
                        val grown = ByteBuffer.allocateDirect(decodedSamples.position() + buffer.remaining())
                            .order(ByteOrder.nativeOrder())
                        decodedSamples.flip()
                        grown.put(decodedSamples)
                        decodedSamples = grown
                    }
                    decodedSamples.put(buffer)
                }
            }

            // The session only collects buffers, so end of stream needs no action here.
            override fun onEndOfStream() {
            }
        }
        decoders = listOf(
            FFmpegAudioDecoder(
                context,
                uri,
                onFormatReceived,
                frameListener,
                mode.outFormat,
                true
            )
        )
    }
}
