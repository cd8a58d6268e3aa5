/*
 * Records 48 kHz stereo 16-bit PCM from the microphone and keeps both the raw bytes and a
 * SoundRawData copy current while recording. prepare must run first: it creates the AudioRecord,
 * the read size and an empty SoundRawData. start resets pcmBytes, arms a MaxDurationListener at
 * the frame marker and launches a read loop on Dispatchers.Default that appends each read. stop,
 * or the marker, cancels that loop and stops the AudioRecord. Errors go to errorListener instead
 * of being thrown.
 */
package voice

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.drafts.DraftsManager
import app.editor.SearchQueryAction
import app.effects.media.SoundRawData
import app.media7.MediaFileNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class VoiceRecorder(private val mediaFileNameHelper: MediaFileNameHelper,
                    private val draftManager: DraftsManager)
    : CoroutineScope {
    /**
     * Replaced by a new array on each read rather than grown in place; start resets it and
     * MaxDurationListener trims it.
     */
    var pcmBytes: ByteArray = ByteArray(0)
    var wavData: SoundRawData? = null
    var recordingJob: Job? = null
    /**
     * Bytes requested per read; zero until prepare runs.
     */
    private var bufferSize = 0
    var audioRecord: AudioRecord? = null
    var errorListener: SearchQueryAction? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    /**
     * Only builds the path under the current draft session; nothing is written here.
     */
    fun createOutputFile(): File {
        return File(
            draftManager.getSession().sessionDir,
            "voice_record_" + mediaFileNameHelper.formatNow() + ".wav"
        )
    }

    fun prepare(errorListener: SearchQueryAction) {
        this.errorListener = errorListener
        val durationSec = TimeUnit.MILLISECONDS.toSeconds(120L).toInt()
        val bufferElements: Int = SAMPLE_RATE * durationSec
        val bufferBytes: Int = durationSec * RESERVED_BUFFER_SIZE_PER_SEC

        var minBufferSize: Int = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_STEREO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        var bufElements: Int = bufferElements
        var bufBytes: Int = bufferBytes
        // When the reserved size is below the platform minimum, the minimum becomes the
        // AudioRecord buffer and the read size follows from it.
        if (bufferBytes < minBufferSize) {
            // make sure AudioRecord has enough buffer space
            bufElements = minBufferSize / 16
            bufBytes = minBufferSize
        }
        val audioRecord: AudioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufBytes
        )

        // The failure is reported, but the record is still stored; startRecording on it then
        // throws IllegalStateException, which start catches and reports.
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            this.errorListener?.onError(
                RuntimeException("AudioRecord Initialization failed: " + audioRecord.state)
            )
        }

        this.bufferSize = bufElements * 8
        this.audioRecord = audioRecord
        // Starts with no samples. The reader replaces it after every read and keeps the rate and
        // channel count.
        this.wavData = SoundRawData(SAMPLE_RATE, CHANNEL_COUNT, emptyList())
    }

    fun start(
        maxDurationMs: Long,
        doOnMaxDurationReached: () -> Unit,
    ) {
        // 48 kHz stereo 16-bit audio takes 192 bytes per millisecond
        val maxSize = (maxDurationMs * 192).toInt()
        pcmBytes = ByteArray(0)
        // Cancels any earlier read loop so that only one loop appends to pcmBytes.
        recordingJob?.cancel(null)
        try {
            audioRecord?.run {
                // The marker counts frames: 1000 ms gives 192000 bytes, so the listener fires
                // after 48000 frames.
                val maxPositionMarker = maxSize / SAMPLE_BYTES_COUNT
                setNotificationMarkerPosition(maxPositionMarker)
                setRecordPositionUpdateListener(
                    MaxDurationListener(
                        recorder = this@VoiceRecorder,
                        maxSamples = maxPositionMarker,
                        onMaxDuration = doOnMaxDurationReached
                    )
                )
                startRecording()
            }
        } catch (e: RuntimeException) {
            errorListener?.onError(e)
        }

        // Runs until cancelled or until a read returns a negative code; without an AudioRecord
        // each read counts as 0 bytes and appends nothing.
        recordingJob = launch {
            while (isActive) {
                val buffer = ByteArray(bufferSize)
                val resultCode = audioRecord?.read(buffer, 0, bufferSize) ?: 0
                if (resultCode < 0) {
                    val errorMessage = when (resultCode) {
                        AudioRecord.ERROR_INVALID_OPERATION -> "AudioRecord.ERROR_INVALID_OPERATION"
                        AudioRecord.ERROR_BAD_VALUE -> "AudioRecord.ERROR_BAD_VALUE"
                        AudioRecord.ERROR_DEAD_OBJECT -> "AudioRecord.ERROR_DEAD_OBJECT"
                        AudioRecord.ERROR -> "AudioRecord.ERROR"
                        else -> "Unknown error"
                    }
                    errorListener?.onError(RuntimeException("AudioRecord exception: $errorMessage"))
                    break

                }
                // copyOf keeps only the bytes actually read; the whole array is copied on each
                // read, so the cost grows with recording length.
                val bytes = pcmBytes + buffer.copyOf(resultCode)
                pcmBytes = bytes

                // Decoded as little-endian 16-bit values; a trailing odd byte is dropped.
                val shorts = ShortArray(bytes.size / 2)
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts)
                // Stays null if prepare never set it.
                wavData = wavData?.let {
                    SoundRawData(
                        sampleRate = it.sampleRate,
                        channelCount = it.channelCount,
                        samples = shorts.asList()
                    )
                }
            }
        }
    }

    fun stop() {
        // The loop is cancelled before the AudioRecord stops; the record is stopped but not
        // released here.
        recordingJob?.cancel(null)

        try {
            audioRecord?.stop()
        } catch (e: RuntimeException) {
            errorListener?.onError(e)
        }
    }

    companion object {
        const val SAMPLE_RATE = 48000

        /** Recorded in stereo (AudioFormat.CHANNEL_IN_STEREO). */
        const val CHANNEL_COUNT = 2

        // bytes of one stereo 16-bit frame
        const val SAMPLE_BYTES_COUNT = 4

        private const val RESERVED_BUFFER_SIZE_PER_SEC = 768000
    }
}
