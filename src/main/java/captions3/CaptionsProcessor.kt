package captions3

import android.os.SystemClock
import android.util.Log
import app.captions.CaptionsStateLambda
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import app.captions.model.Caption
import app.effects.model.ObjectEffect
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import languages.CaptionLanguage
import app.utils.LogConfig
import app.util4.SdkLog
import app.editor.session.SessionHelper
import app.track.VideoRecordRange

private const val TAG = "CaptionsProcessor"

class CaptionsProcessor internal constructor(
    internal val sessionHelper: SessionHelper,
    internal val captionsProcessor: CaptionsProcessor2
) {
    internal lateinit var coroutineScope: CoroutineScope

    private var uploadJob: Job? = null
    internal var progressJob: Job? = null
    internal var uploadIndex = 0
    internal var videoRanges: List<VideoRecordRange>? = null
    internal var timelineIndex = 0
    internal lateinit var selectedLanguage: CaptionLanguage
    /** The upload location received for each language, reused while the video ranges stay the same. */
    internal val transcribeResultsByLanguage = mutableMapOf<CaptionLanguage, String>()
    /**
     * -1 means no API call is being tracked: startUpload sets it to elapsedRealtime, which system
     * clock changes do not affect, and stopProcessing resets it to -1.
     */
    internal var lastApiCallTimeMs: Long = -1

    /**
     * -1 until the first animation tick. Ticks then publish 1..99 and never 100.
     */
    internal val progressFlow = MutableStateFlow(-1)

    /** Upload state */
    val status = MutableStateFlow<UploadState>(UploadDefaultState.Default)

    /** Transcribe results */
    val snapshot = MutableStateFlow<TranscribeState2?>(TranscribeState.Default)

    /**
     * Combination of [status] and [snapshot].
     */
    val state =
        combine(status, snapshot) { upload, transcribe -> CaptionsStateLambda(3, this).invoke(upload, transcribe) }

    fun clearSelectedResults() {
        // selectedLanguage is lateinit, so before the first startUpload there is nothing to
        // remove.
        if (this::selectedLanguage.isInitialized) {
            transcribeResultsByLanguage.remove(selectedLanguage)
        }
    }

    suspend fun stopProcessing() {
        lastApiCallTimeMs = -1

        // The order of these checks matters. An upload failure wins even if a snapshot exists, and
        // only the else branch, or a running upload with no snapshot, marks the upload as canceled.
        when {
            status.value is UploadFailureState ||
                status.value is UploadNoInternetConnectionFailureState -> {
                Log.w(TAG, "Unable to upload file", null)
                if (LogConfig.instance != null) SdkLog.log(TAG, "Unable to upload file")
            }

            snapshot.value is TranscribeStateSuccess -> {
                Log.d(TAG, "Stop processing: processing was completed -> reset")
                if (LogConfig.instance != null) SdkLog.log(TAG, "Stop processing: processing was completed -> reset")
                status.value = UploadDefaultState.Default
            }

            snapshot.value == TranscribeState.Failure ||
                snapshot.value == TranscribeState.NoInternetConnection -> {
                Log.d(TAG, "Stop processing: error")
                if (LogConfig.instance != null) SdkLog.log(TAG, "Stop processing: error")
            }

            snapshot.value == TranscribeState.Default -> {
                Log.d(TAG, "Stop processing: not started")
                if (LogConfig.instance != null) SdkLog.log(TAG, "Stop processing: not started")
                // nothing to terminate except a running upload
                if (status.value == UploadDefaultState.InProgress) {
                    status.value = UploadCanceledState.INSTANCE
                }
            }

            else -> { // just terminate processing
                Log.d(TAG, "Stop processing: cancel")
                if (LogConfig.instance != null) SdkLog.log(TAG, "Stop processing: cancel")
                status.value = UploadCanceledState.INSTANCE
            }
        }

        // Reset snapshot and cancel jobs
        snapshot.value = TranscribeState.Default
        // Join so the upload coroutine has fully finished before the snapshot reset is followed by
        // the progress stop.
        uploadJob?.let {
            it.cancel()
            it.join()
        }
        stopProgressAnimation()
    }

    suspend fun stopProgressAnimation() {
        Log.d(TAG, "Stop animated progress")
        if (LogConfig.instance != null) SdkLog.log(TAG, "Stop animated progress")
        progressJob?.let {
            it.cancel()
            it.join()
        }
        progressJob = null
    }

    fun requestTranscribe(coroutineScope: CoroutineScope) {
        Log.d(TAG, "Request transcribe")
        if (LogConfig.instance != null) SdkLog.log(TAG, "Request transcribe")
        coroutineScope.launch {
            // 1. Ensure any previous animated ones are first cancelled
            // 2. Restart by assigning the new job
            progressJob?.let {
                it.cancel()
                it.join()
            }
            progressJob =
                coroutineScope.launch {
                    withContext(Dispatchers.IO) {
                        var delayPerTick: Long
                        // Tick timing: 49×300 ms + 30×600 ms + 10×1500 ms + 10×3000 ms = 77.7 s to
                        // reach 99. The bar keeps slowing so it never looks finished.
                        for (i in 1..99) {
                            delayPerTick =
                                if (i < 50) { // fast animation
                                    300
                                } else if (i < 80) { // medium animation
                                    300 * 2
                                } else if (i < 90) { // slow animation
                                    300 * 5
                                } else { // almost idling
                                    300 * 10
                                }

                            delay(delayPerTick)

                            // Stops a tick from being published if the job was cancelled after
                            // delay returned.
                            if (isActive) {
                                progressFlow.value = i
                            }
                        }
                    }
                }
            // Set only after the new progress job is assigned, so a cancel seen through the
            // snapshot finds that job.
            snapshot.value = RequestedState(false)
        }
    }

    fun startUpload(
        coroutineScope: CoroutineScope,
        language: CaptionLanguage,
        videoRanges: List<VideoRecordRange>,
        timelineIndex: Int
    ) {
        Log.d(TAG, "Upload audio by language = $language, timelineIndex = $timelineIndex")
        if (LogConfig.instance != null) SdkLog.log(TAG, "Upload audio by language = $language, timelineIndex = $timelineIndex")

        this.timelineIndex = timelineIndex

        lastApiCallTimeMs = SystemClock.elapsedRealtime()

        this@CaptionsProcessor.coroutineScope = coroutineScope

        // During an active session, if a new session is started, this will remove the previous snapshot value
        if (this.videoRanges != null && this.videoRanges != videoRanges) {
            snapshot.value = TranscribeState.Default
            transcribeResultsByLanguage.clear()
        }
        this.videoRanges = videoRanges

        // The first call never resets here because selectedLanguage is not yet initialized.
        if (this::selectedLanguage.isInitialized &&
            selectedLanguage != language
        ) {
            // Language changed: reset transcribe state
            snapshot.value = TranscribeState.Default
        }
        this@CaptionsProcessor.selectedLanguage = language

        status.value = UploadDefaultState.InProgress

        // Reset before the upload job starts so the new upload begins from index 0.
        uploadIndex = 0

        uploadJob = coroutineScope.launch {
            // Copies the field at launch time for the log below.
            val language = selectedLanguage

            Log.d(TAG, "Handle upload captions by language = $language")
            if (LogConfig.instance != null) SdkLog.log(TAG, "Handle upload captions by language = $language")

            withContext(Dispatchers.IO) {
                processAudioUpload()
            }
        }
    }

    /** The caption text effects that [initialize] restores; the captions screen lists them. */
    val captionEffects = MutableStateFlow<List<ObjectEffect>>(emptyList())

    /** The captions of the last finished transcription, or null while there is none. */
    val captions = snapshot.map { state ->
        (state as? TranscribeStateSuccess)?.resultList?.map { Caption(UUID.randomUUID(), it.startMs, it.endMs, it.text) }
    }

    /** Starts recognising the captions of [videoRanges], as a restart does: upload, then transcribe. */
    fun prepareCaptions(coroutineScope: CoroutineScope, language: CaptionLanguage, videoRanges: List<*>, timelineIndex: Int) {
        startUpload(coroutineScope, language, videoRanges.map { it as VideoRecordRange }, timelineIndex)
        requestTranscribe(coroutineScope)
    }

    /** Restores a session's captions: their language, and their effects from [timeMs] on. */
    fun initialize(coroutineScope: CoroutineScope, language: CaptionLanguage, initialCaptions: List<ObjectEffect?>, timeMs: Long) {
        this.coroutineScope = coroutineScope
        selectedLanguage = language
        captionEffects.value = initialCaptions.filterNotNull().filter { it.startOnTimelineMs >= timeMs }
    }

    /** Suspends while an upload or a requested transcription is still running. */
    suspend fun awaitResults() {
        combine(status, snapshot) { upload, transcribe ->
            upload == UploadDefaultState.InProgress || (upload is UploadStateSuccess && transcribe is RequestedState)
        }.first { busy -> !busy }
    }
}
