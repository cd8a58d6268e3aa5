/*
 * Carries one audio buffer together with the index under which its owner lent it, and the private
 * kind code records which of three owner types gets that index back. Copies made with withBuffer
 * release against the same counter, so the index goes back only when releases across all copies
 * bring the count to zero.
 */
package com.fenriro.sdk.ve.media

import app.video.decode.AudioDecoderWorker
import app.effects.media.Rational
import app.media7.AudioMixer
import app.media7.MediaFrame
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Reference-counted audio frame; its buffer goes back to the owner once the last reference is released.
 */
class FrameRef private constructor(
    // 0: SingleAudioFormatter, 1: AudioDecoderWorker, 2: AudioMixer
    val kind: Int,
    val owner: Any,
    val timestampSec: Rational,
    override val buffer: ByteBuffer,
    val index: Int,
    val refCount: AtomicInteger
) : MediaFrame {
    override val metadata: Rational get() = timestampSec

    constructor(
        formatter: SingleAudioFormatter,
        timestampSec: Rational,
        buffer: ByteBuffer,
        index: Int,
        refCount: AtomicInteger
    ) : this(0, formatter, timestampSec, buffer, index, refCount)

    constructor(
        worker: AudioDecoderWorker,
        timestampSec: Rational,
        buffer: ByteBuffer,
        index: Int,
        refCount: AtomicInteger
    ) : this(1, worker, timestampSec, buffer, index, refCount)

    constructor(
        mixer: AudioMixer,
        timestampSec: Rational,
        buffer: ByteBuffer,
        index: Int,
        refCount: AtomicInteger
    ) : this(2, mixer, timestampSec, buffer, index, refCount)

    /**
     * Starts the count at one, so a single release returns the index to the mixer.
     */
    constructor(
        mixer: AudioMixer,
        timestampSec: Rational,
        buffer: ByteBuffer,
        index: Int
    ) : this(mixer, timestampSec, buffer, index, AtomicInteger(1))

    // The copy shares the index and reference counter of this frame.
    override fun withBuffer(metadata: Rational, buffer: ByteBuffer): MediaFrame =
        FrameRef(kind, owner, metadata, buffer, index, refCount)

    /**
     * Each call decrements the count once, and only the call that brings it to exactly zero
     * returns the index. Kind 0 goes to the formatter's releaseBuffer, kind 1 goes to setSpeed on
     * the worker's first decoder, and any other kind goes to the front of the mixer's pool.
     */
    override fun release() {
        when (kind) {
            0 -> if (refCount.decrementAndGet() == 0) {
                val formatter = owner as SingleAudioFormatter
                formatter.releaseBuffer(formatter.nativeHandle, index)
            }
            1 -> if (refCount.decrementAndGet() == 0) {
                (owner as AudioDecoderWorker).decoders.first().setSpeed(index)
            }
            else -> if (refCount.decrementAndGet() == 0) {
                (owner as AudioMixer).bufferProvider.pool.putFirst(index)
            }
        }
    }
}
