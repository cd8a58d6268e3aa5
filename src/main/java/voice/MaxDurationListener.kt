/*
 * When AudioRecord reaches the notification marker, stops the recorder, trims its PCM bytes to the
 * sample limit, then runs the callback; periodic notifications are ignored.
 */
package voice

import android.media.AudioRecord

class MaxDurationListener(
    private val recorder: VoiceRecorder,
    private val maxSamples: Int,
    private val onMaxDuration: () -> Unit
) : AudioRecord.OnRecordPositionUpdateListener {

    override fun onMarkerReached(record: AudioRecord?) {
        recorder.stop()

        // truncate data to max duration
        val extractLimitBytes = maxSamples * VoiceRecorder.SAMPLE_BYTES_COUNT
        // 1000 samples give a 4000-byte limit: 5000 bytes keep 0..3999, and 3000 bytes stay whole.
        val lastIndex = if (extractLimitBytes <= recorder.pcmBytes.lastIndex) extractLimitBytes - 1 else recorder.pcmBytes.lastIndex
        recorder.pcmBytes = recorder.pcmBytes.sliceArray(0..lastIndex)
        onMaxDuration.invoke()
    }
    override fun onPeriodicNotification(record: AudioRecord?) {}
}
