/*
 * Worker thread that owns the AudioRecord for one source, uses an AudioHandler, and keeps the
 * nanosecond presentation clock that AudioPositionListener advances. When the speed factor is far
 * enough from 1, a realtime stretching processor (2 channels, 48 kHz) is set up and started at
 * construction. stopRecording tears down the recorder, feeds the resampler an end marker, reports
 * completion to the muxer and ends the looper.
 */
package encoder

import android.media.AudioRecord
import android.os.Handler
import android.os.ParcelUuid
import android.util.Log
import com.fenriro.sdk.core.encoding.CoreAudioProcessor
import app.utils.LogConfig
import app.util4.SdkLog
import media.sync.SyncState
import worker.BaseWorkThread
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioPullerThread(
    val sink: AudioSender,
    val muxer: MediaMuxerWrapper,
    val startTime: Long,
    speedFactor: Float,
    val uuid: ParcelUuid,
    val isMicSource: Boolean,
    val syncClock: SyncState
) : BaseWorkThread("AudioPullerThread") {
    /**
     * For example, speedFactor 2.0 gives 0.5, which halves the wall-clock time that is added to
     * pts.
     */
    val timeScale = 1.0 / speedFactor
    var recorder: AudioRecord? = null

    var bufferSize = 0
    @Volatile var presentationTime = startTime // ns
    /**
     * Long.MAX_VALUE means no stop is requested until a caller sets a real timestamp.
     */
    @Volatile var stopTimestamp = Long.MAX_VALUE

    // time stretching is only set up for speed factors outside 0.95..1.05
    val resampler = if (speedFactor < 0.95f || speedFactor > 1.05f) {
        // The resampler is started immediately, so it is already waiting on inputQueue before the
        // first buffer is read.
        AudioResampler(
            CoreAudioProcessor.initRealtimeProcessor(
                2, 48000, speedFactor
            ),
            this
        ).apply { start() }
    } else {
        null
    }

    override fun createHandler(): Handler = AudioHandler(this)

    fun stopRecording() {
        recorder?.apply {
            // The listener is detached before stop() so that no further position callbacks touch
            // the released recorder.
            setRecordPositionUpdateListener(null)
            stop()
            release()

            // queue a final buffer for the resampler
            resampler?.apply {
                val poisonPill = ByteBuffer
                    .allocateDirect(128)
                    .order(ByteOrder.nativeOrder())

                inputQueue.offer(poisonPill)
            }
        }

        // notify muxer that current thread has finished
        Log.d("MediaEncoder", "Muxer. Audio stopped")
        if (LogConfig.logWriter != null) {
            SdkLog.log("MediaEncoder", "Muxer. Audio stopped")
        }
        // The flag is set before the listener and finishOutput run, so the muxer sees audio as
        // finished when it decides whether to close.
        muxer.audioFinished = true
        muxer.audioStopListener?.onAudioStopped()
        muxer.finishOutput()

        // finish the thread
        quitLooper()
    }


}
