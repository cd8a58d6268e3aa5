package app.media7

import app.effects.media.Rational2
import java.nio.ByteBuffer

/**
 * Samples of an audio stream and the time (in seconds) of their first sample.
 */
interface MediaFrame : Releasable {
    val buffer: ByteBuffer

    val metadata: Rational2

    fun withBuffer(metadata: Rational2, buffer: ByteBuffer): MediaFrame
}
