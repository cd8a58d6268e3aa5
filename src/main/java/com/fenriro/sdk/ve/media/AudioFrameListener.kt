package com.fenriro.sdk.ve.media

import app.effects.media.Rational
import java.nio.ByteBuffer

/**
 * Receives an audio decoder's output buffers, and the end of its stream.
 */
interface AudioFrameListener {
    /** [buffer] holds [size] bytes in [sampleFormat], stamped [time] seconds on the source. */
    fun onAudioBuffer(format: Format, sampleFormat: Int, buffer: ByteBuffer, time: Rational, size: Int)

    fun onEndOfStream()
}
