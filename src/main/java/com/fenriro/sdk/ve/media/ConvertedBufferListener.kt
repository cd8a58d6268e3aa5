/*
 * Wraps each buffer the native formatter converts into a reference-counted audio frame and passes
 * it on to the formatter's frame listener. The frame starts with a single reference, so releasing
 * it once hands the buffer index back to the formatter.
 */
package com.fenriro.sdk.ve.media

import app.video.decode.AudioFrameParams
import app.effects.media.Rational
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

internal class ConvertedBufferListener(
    val formatter: SingleAudioFormatter
) : SingleAudioFormatter.NativeListener {

    override fun onAudioBufferConverted(
        index: Int,
        data: ByteBuffer,
        delaySecNum: Long,
        delaySecDen: Long,
        sampleCount: Int
    ) {
        data.rewind()
        val frameSize = formatter.frameSize
        // The limit is in bytes, so with a frameSize of 4 and 1024 samples only the first 4096
        // bytes are exposed to consumers.
        data.limit(sampleCount * frameSize)

        val timestampSec = Rational(delaySecNum, delaySecDen)
        val frame = FrameRef(formatter, timestampSec, data, index, AtomicInteger(1))
        val durationSec = Rational(data.limit().toLong(), formatter.format.sampleRate.toLong() * frameSize)
        timestampSec + durationSec

        formatter.frameListener.invoke(AudioFrameParams(formatter.uuid, frame))
    }
}
