package encoder

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Message
import worker.BaseMessageHandler

/**
 * The microphone thread's handler: 1 starts the microphone, whose blocks then reach the thread's
 * [AudioPositionListener]; 2 sets the time (ns) at which it stops, split into arg1 (high 32 bits)
 * and arg2 (low 32 bits).
 */
class AudioHandler(thread: AudioPullerThread) : BaseMessageHandler(thread) {

    @SuppressLint("MissingPermission")
    override fun handleMessage(msg: Message) {
        val puller = worker as AudioPullerThread? ?: return
        when (msg.what) {
            1 -> {
                val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
                // A block of at least 20 ms (3840 bytes), in whole 4-byte frames.
                puller.bufferSize = maxOf(minSize, 3840).let { it - it % 4 }
                val recorder = AudioRecord(
                    MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, puller.bufferSize * 2
                )
                puller.recorder = recorder
                recorder.setRecordPositionUpdateListener(AudioPositionListener(puller), this)
                recorder.positionNotificationPeriod = puller.bufferSize / 4
                recorder.startRecording()
            }
            2 -> puller.stopTimestamp = (msg.arg1.toLong() shl 32) or (msg.arg2.toLong() and 0xffff_ffffL)
        }
    }

    companion object {
        const val SAMPLE_RATE = 48_000
    }
}
