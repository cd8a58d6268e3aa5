/*
 * Mixes timed audio from several sources into one stream of fixed-format PCM buffers, filling time
 * that no source covers with silence. Callers push decoded frames per source through enqueue (or
 * call flush at the end), and each call drains as many mixed or silent buffers as it can to
 * onNewData. Buffers come from a shared BufferProvider pool, and work stops whenever the pool has
 * no free buffer. The position reached so far is kept in lastTime, which every emitted buffer
 * advances. With one full-volume source, frames are passed through unmixed with only their
 * timestamps shifted.
 */
package app.media7

import android.os.ParcelUuid
import app.effects.media.Rational
import buffer.BufferProvider
import com.fenriro.sdk.core.data.AudioSamplesMixer
import com.fenriro.sdk.ve.media.FrameRef
import java.util.LinkedList
import kotlin.math.roundToInt

class AudioMixer(
    sources: ArrayList<Source>, private val onNewData: (MediaFrame) -> Unit) {

    companion object {
        /**
         * A duration of -1 marks a source with no end; nextMixedFrame checks for it before
         * comparing end times.
         */
        val UNLIMITED_DURATION = Rational(-1, 1)

        /**
         * A zero-capacity frame carries no samples; as the last queued frame it marks the source's
         * end time (see effectiveEnd).
         */
        inline val MediaFrame.isEmptyBuffer
            get() = buffer.capacity() == 0
    }

    internal val bufferProvider = BufferProvider(3)

    private val audioSourceMap = sources.associateBy { audioSource -> audioSource.uuid }

    /**
     * One FIFO queue per source, filled by enqueue and drained as frames are fully mixed.
     */
    val pendingData = sources.associate { audioSource ->
        audioSource.uuid to LinkedList<MediaFrame>()
    }

    // single source at volume 1.0f -> buffer recycling & no mixing
    private val optimisation = sources.singleOrNull()?.volume == 1f

    private var lastTime: Rational = Rational() // sure of 48000, 2, S16_LE
    /**
     * Bytes per sample frame (2 channels × 2 bytes); the values called frames below are byte
     * counts, kept multiples of this.
     */
    private val blockAlign = 4

    /**
     * Converts a byte count to seconds at 48000 × 4 bytes per second, e.g. 192000 → 1 s and 32000
     * → 1/6 s.
     */
    fun framesToTime(frames: Int): Rational {
        return Rational(frames.toLong(), 48000L * blockAlign)
    }

    fun Rational.toFrames(): Rational {
        return this * Rational(48000L * blockAlign)
    }

    /**
     * getValue throws for a uuid that was not among the constructor's sources.
     */
    fun enqueue(uuid: ParcelUuid, data: MediaFrame) {
        pendingData.getValue(uuid).add(data)
        processPending()
    }

    private fun processPending() {
        emitMixed()

        // True when no source has started at lastTime and is still before its effective end; only
        // then is a gap filled with silence.
        val noDataForTime =
            audioSourceMap.values.firstOrNull { audioSource ->
                lastTime >= audioSource.startSec
                    && lastTime < audioSource.startSec + effectiveEnd(audioSource)
            } == null

        if (!noDataForTime) return

        // silence not mixed frame
        var nextTime = lastTime
        var nextRealTime = Rational(Long.MAX_VALUE)

        for (audioSource in audioSourceMap.values) {
            val audioSourceEnd = audioSource.startSec + effectiveEnd(audioSource)

            if (audioSourceEnd <= lastTime && nextTime < audioSourceEnd) {
                nextTime = audioSourceEnd
            }

            if (audioSource.startSec > lastTime) {
                nextRealTime = minOf(nextRealTime, audioSource.startSec)
            }
        }

        // Returns when no source starts after lastTime, or when the gap would be empty or
        // negative.
        if (nextRealTime.numerator == Long.MAX_VALUE || nextTime >= nextRealTime) return // nothing to mute

        // Gap length in bytes, truncated; e.g. a 0.5 s gap gives 96000 bytes, emitted below as
        // three 32000-byte silent buffers.
        var mutedFrames = (nextRealTime - nextTime).toFrames().toDouble().toInt()

        while (mutedFrames >= blockAlign) {
            // Any silence still owed is recomputed from lastTime on the next call.
            if (bufferProvider.pool.peek() == null) break // all buffers are in use

            // Each silent buffer holds at most 32000 bytes (1/6 s), rounded down to whole frames.
            val bufferFrames = minOf(mutedFrames, 16000 * 2)
            val bufferCapacity = bufferFrames - (bufferFrames % blockAlign)

            val buffer = bufferProvider.take(bufferCapacity)

            buffer.data.apply {
                rewind()

                // silence not mixed frame
                AudioSamplesMixer.erase(this)
            }

            val bufferDuration = framesToTime(bufferCapacity)

            mutedFrames -= bufferCapacity

            buffer.data.apply {
                limit(bufferCapacity)
                rewind()
            }

            val frameStart = lastTime
            lastTime += bufferDuration

            // The silent buffer starts at the old lastTime, which has just been advanced by its
            // duration.
            onNewData(FrameRef(this, frameStart, buffer.data, buffer.index))
        }

        // lastTime has moved, so sources that now start may be ready to mix.
        emitMixed()
    }

    /** Mixes what is left once every source has been decoded, filling gaps with silence. */
    fun flush() = processPending()

    private fun emitMixed() {
        while (true) {
            val mediaFrame = nextMixedFrame() ?: break

            onNewData(mediaFrame)
        }
    }

    /**
     * Builds one mixed buffer, or returns null when no buffer is free, nothing is queued, or an
     * active source has no samples queued yet.
     */
    private fun nextMixedFrame(): MediaFrame? {
        bufferProvider.pool.peek() ?: return null // all buffers in use
        if (pendingData.values.firstOrNull { it.isNotEmpty() } == null) return null // no pending

        val ready = pendingData.entries.filter { (uuid, frames) ->
            val audioSource = audioSourceMap.getValue(uuid)

            when {
                audioSource.startSec > lastTime -> false

                audioSource.durationSec == UNLIMITED_DURATION -> true

                audioSource.startSec + effectiveEnd(audioSource) <= lastTime -> false

                else -> frames.singleOrNull()?.isEmptyBuffer != true
            }
        }
        if (ready.isEmpty()) return null

        // An empty queue also passes this check, so an active source with nothing queued holds
        // back mixing until its data arrives.
        if (ready.firstOrNull { it.value.all { it.isEmptyBuffer } } != null) {
            return null
        }

        // Pass-through: the queued frame's buffer is reused and its time is shifted by the source
        // start.
        if (optimisation) {
            return pendingData.entries.first().let { (uuid, mediaFrames) ->
                mediaFrames.pop().run {
                    val audioSource = audioSourceMap.getValue(uuid)

                    withBuffer(metadata + audioSource.startSec, buffer)
                }
            }
        }

        var minAudioSourceStart = Rational(Long.MAX_VALUE)
        var minPendingEnd = Rational(Long.MAX_VALUE)

        // Finds the earliest unmixed sample time over all sources (head frame time plus bytes
        // already consumed) and the earliest time at which any source's queued samples run out.
        pendingData.forEach { (uuid, pendingMediaFrames) ->
            val firstFrame = pendingMediaFrames.firstOrNull() ?: return@forEach

            if (firstFrame.isEmptyBuffer) return@forEach

            val audioSourceStart = audioSourceMap.getValue(uuid).startSec

            minAudioSourceStart = minOf(
                firstFrame.metadata + audioSourceStart + framesToTime(firstFrame.buffer.position()),
                minAudioSourceStart
            )

            val lastFrame = pendingMediaFrames.last { !it.isEmptyBuffer }

            minPendingEnd = minOf(
                lastFrame.metadata + audioSourceStart + framesToTime(lastFrame.buffer.limit()),
                minPendingEnd
            )
        }

        // Every non-empty queue holds only end markers, so there is nothing to mix.
        if (minAudioSourceStart.numerator == Long.MAX_VALUE) return null

        // Mixes at most 1/6 s, and never past the point where some source runs out; e.g. start 1 s
        // with queued data ending at 1.1 s gives 0.1 s, 19200 bytes.
        val timeToMix = minOf(
            minAudioSourceStart + framesToTime(16000 * 2),
            minPendingEnd
        )

        val mutedFrames = (timeToMix - minAudioSourceStart).toFrames().toDouble().toInt()

        mutedFrames.let { it - (it % blockAlign) }.takeIf { it > 0 }
            ?.let { mixedSamplesCount ->
                val mixedBuffer = bufferProvider.take(mixedSamplesCount)
                mixedBuffer.data.apply {
                    limit(mixedSamplesCount)
                    rewind()

                    // silence not mixed frame
                    AudioSamplesMixer.erase(this)
                }

                pendingData.forEach { (uuid, frames) ->
                    val firstFrame = frames.firstOrNull() ?: return@forEach

                    val frameEnd =
                        firstFrame.metadata + audioSourceMap.getValue(uuid).startSec + framesToTime(
                            firstFrame.buffer.position()
                        )

                    if (frameEnd <= timeToMix) {
                        // Byte offset of this source's first unmixed sample inside the mixed
                        // buffer, aligned down to a frame and clamped at zero.
                        var mixOffset = (frameEnd - minAudioSourceStart).toFrames().toDouble().toInt()
                        mixOffset -= (mixOffset % blockAlign)
                        mixedBuffer.data.position(if (mixOffset < 0) 0 else mixOffset)

                        val i = frames.iterator()
                        while (i.hasNext()) {
                            val frame = i.next()
                            if (frame.isEmptyBuffer) continue

                            // Volume becomes a factor where 256 means 1.0, e.g. 0.5 → 128.
                            AudioSamplesMixer.mixSamples(
                                frame.buffer,
                                mixedBuffer.data,
                                (256 * audioSourceMap.getValue(uuid).volume).roundToInt()
                            )

                            // Fully consumed frames are released and dropped; a partly consumed
                            // one stays at the head with its position kept, which the start-time
                            // sums above rely on.
                            if (!frame.buffer.hasRemaining()) {
                                frame.release()
                                i.remove()
                            }
                        }

                    }
                }

                mixedBuffer.data.apply {
                    rewind()
                }

                // The next mix starts right after this buffer's last byte.
                lastTime = minAudioSourceStart + framesToTime(mixedBuffer.data.limit())

                return FrameRef(this, minAudioSourceStart, mixedBuffer.data, mixedBuffer.index)
            }

        return null
    }

    /**
     * Uses the end-marker time when the source's last queued frame is one, otherwise its declared
     * duration.
     */
    private fun effectiveEnd(audioSource: Source): Rational {
        // an empty trailing frame carries the source's end time
        val lastEnd = pendingData[audioSource.uuid]?.lastOrNull()?.takeIf { it.isEmptyBuffer }?.metadata
        return when {
            lastEnd == null -> audioSource.durationSec
            else -> lastEnd
        }
    }

}
