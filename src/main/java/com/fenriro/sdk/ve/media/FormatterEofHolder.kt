/*
 * Acts as a MediaFrame that carries only a timestamp. Its buffer is empty, its metadata is that
 * timestamp, and two holders are equal exactly when their timestamps match.
 */
package com.fenriro.sdk.ve.media

import app.media7.MediaFrame
import java.nio.ByteBuffer
import app.effects.media.Rational

internal class FormatterEofHolder(
    val timestampSec: Rational
) : MediaFrame {
    override val buffer: ByteBuffer = ByteBuffer.allocate(0)
    override val metadata: Rational get() = timestampSec
    /**
     * Ignores the given buffer and keeps only the new timestamp.
     */
    override fun withBuffer(timestampSec: Rational, buffer: ByteBuffer): MediaFrame {
        return FormatterEofHolder(timestampSec)
    }

    /**
     * Does nothing because there is nothing to free.
     */
    override fun release() {

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormatterEofHolder) return false

        if (timestampSec != other.timestampSec) return false

        return true
    }

    override fun hashCode(): Int {
        return timestampSec.hashCode()
    }

    override fun toString(): String {
        return "FormatterEofHolder(timestampSec=$timestampSec)"
    }
}
