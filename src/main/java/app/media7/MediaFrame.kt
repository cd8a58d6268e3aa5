package app.media7

import app.effects.media.Rational
import java.nio.ByteBuffer

/**
 * Samples of an audio stream and the time (in seconds) of their first sample.
 */
interface MediaFrame : Releasable {
    val buffer: ByteBuffer

    val metadata: Rational

    fun withBuffer(metadata: Rational, buffer: ByteBuffer): MediaFrame
}
