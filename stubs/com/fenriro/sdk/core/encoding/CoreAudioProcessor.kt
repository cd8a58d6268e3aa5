package com.fenriro.sdk.core.encoding

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The native core SDK's real-time audio processor (native-core-sdk, not served): here a plain
 * stand-in that plays 16-bit interleaved PCM [speed] times faster by linear resampling (the pitch
 * moves with it), so a recording at another speed keeps its audio in step with the video.
 */
class CoreAudioProcessor private constructor(private val channels: Int, private val speed: Float) {

    /** The processed samples of [input], from its position to its limit, in a new buffer. */
    fun process(input: ByteBuffer): ByteBuffer {
        val samples = input.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer()
        val inFrames = samples.remaining() / channels
        val outFrames = (inFrames / speed).toInt()
        val out = ByteBuffer.allocateDirect(outFrames * channels * 2).order(ByteOrder.nativeOrder())
        for (frame in 0 until outFrames) {
            val at = frame * speed
            val i = at.toInt().coerceAtMost(inFrames - 1)
            val next = (i + 1).coerceAtMost(inFrames - 1)
            val t = at - i
            for (c in 0 until channels) {
                val a = samples.get(i * channels + c)
                val b = samples.get(next * channels + c)
                out.putShort((a + (b - a) * t).toInt().toShort())
            }
        }
        out.flip()
        return out
    }

    companion object {
        @JvmStatic
        fun initRealtimeProcessor(channels: Int, sampleRate: Int, speed: Float) = CoreAudioProcessor(channels, speed)
    }
}
