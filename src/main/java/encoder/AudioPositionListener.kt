/*
 * Runs on each periodic AudioRecord notification and pulls one buffer of PCM from the owner's
 * recorder. It stamps the buffer with the owner's presentation time and passes it either to the
 * resampler or to the sink. The first callback aligns the time to the wall clock and signals the
 * muxer that audio has started. Samples before the shared audio/video start timestamp are dropped.
 * The owner's presentationTime is the state this class reads and advances.
 */
package encoder

import android.media.AudioRecord
import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import app.media7.SimpleAudioSamplesHolder
import stream.StreamUtils
import app.effects.media.Rational
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioPositionListener(
    private val owner: AudioPullerThread
) : AudioRecord.OnRecordPositionUpdateListener {
    private var firstCallback = true
    /**
     * Holds the first pts seen after syncing with video, and -1 means it is not set yet. Once set,
     * it stays fixed for the life of this listener.
     */
    private var startTimestamp: Long = -1

    override fun onMarkerReached(recorder: AudioRecord?) {}

    override fun onPeriodicNotification(recorder: AudioRecord?) {
        val currentTime = System.nanoTime()
        if (firstCallback) {
            // offset pts by the time elapsed since the start timestamp
            owner.presentationTime += Math.round((currentTime - owner.startTime) * owner.timeScale)
            firstCallback = false
            // signal the muxer that audio has started
            val muxer = owner.muxer
            val lock = muxer.lock
            Log.d("MediaEncoder", "Muxer. Audio started")
            if (LogConfig.logWriter != null) {
                SdkLog.log("MediaEncoder", "Muxer. Audio started")
            }
            lock.lock()
            muxer.audioDoneCondition.signal()
            lock.unlock()
        }
        // wait for the shared start timestamp if it hasn't been set yet
        val syncClock = owner.syncClock
        var audioPts = owner.presentationTime
        // Audio publishes its own pts when video has none yet, then blocks until video signals and
        // adopts the video pts as the start. The second check inside the lock keeps it from
        // waiting once video has already set its pts.
        if (syncClock.videoPts == 0L) {
            syncClock.audioPts = audioPts
            val lock = syncClock.lock
            lock.lock()
            try {
                if (syncClock.videoPts == 0L) {
                    syncClock.condition.await()
                }
                audioPts = syncClock.videoPts
            } finally {
                lock.unlock()
            }
        }

        if (startTimestamp == -1L) {
            startTimestamp = audioPts
        }

        // This is positive only while the audio clock is still behind the start timestamp.
        val skipDuration = startTimestamp - owner.presentationTime

        val bb = ByteBuffer
            .allocateDirect(owner.bufferSize)
            .order(ByteOrder.nativeOrder())

        owner.recorder!!.read(bb, owner.bufferSize)

        // drop the part of the buffer that lies before the start timestamp
        val outBb = if (skipDuration > 0) {
            // bytes to skip, aligned down to whole 4-byte frames
            val skipBytes = Math.round(skipDuration / 1.0E9 * 2.0 * 2.0 * 48000).toInt()
            // For example, a 10 ms skip gives 0.01 × 2 channels × 2 bytes × 48000 = 1920 bytes,
            // and 1922 would align down to 1920.
            val skipBytesAligned = skipBytes - skipBytes % 4

            // When the skip covers the whole buffer, nothing is emitted for this callback.
            val truncBb = if (owner.bufferSize <= skipBytesAligned) {
                null
            } else {
                // keep only the tail of bb that follows the skipped bytes
                val br =
                    ByteBuffer.allocateDirect(owner.bufferSize - skipBytesAligned)
                        .order(ByteOrder.nativeOrder())
                bb.position(skipBytesAligned)
                br.put(bb)
                br.rewind()
                bb.rewind()
                br
            }

            // The clock advances by the duration of the dropped bytes, which is the full buffer
            // minus the kept tail.
            owner.presentationTime += StreamUtils.bytesToTime(bb.remaining() - (truncBb?.remaining() ?: 0))
            truncBb
        } else {
            bb
        }

        if (outBb != null) {
            // On the resampler path the timestamping and the stop check happen elsewhere, not
            // here.
            if (owner.resampler != null) {
                owner.resampler.inputQueue.offer(outBb)
            } else {
                owner.sink.send(
                    owner.uuid,
                    SimpleAudioSamplesHolder(Rational(owner.presentationTime, 1_000_000_000L), outBb)
                )
                val duration = StreamUtils.bytesToTime(outBb.limit())
                owner.presentationTime += duration

                // Recording stops once the clock reaches the stop timestamp that the owner set.
                if (owner.presentationTime >= owner.stopTimestamp) {
                    owner.stopRecording()
                }
            }
        }
    }
}
