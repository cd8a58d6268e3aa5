/*
 * Holds audio sample bytes with a Rational timestamp as a MediaFrame; withBuffer returns a new
 * holder rather than changing this one, release frees nothing, and Empty has a zero-length buffer.
 */
package app.media7

import app.effects.media.Rational
import java.nio.ByteBuffer

data class SimpleAudioSamplesHolder(
    override val metadata: Rational,
    override val buffer: ByteBuffer,
) : MediaFrame {

    companion object {
        val Empty = SimpleAudioSamplesHolder(
            Rational(0L, 3),
            ByteBuffer.allocate(0)
        )
    }

    override fun withBuffer(
        timestampSec: Rational,
        buffer: ByteBuffer,
    ): MediaFrame {
        return SimpleAudioSamplesHolder(timestampSec, buffer)
    }

    override fun release() {
        // do nothing
    }
}
