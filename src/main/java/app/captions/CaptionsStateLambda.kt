/*
 * Picks one of four suspend bodies by kind. Kind 0 emits the delegate's transform of a single
 * value. Kind 1 unpacks a three-element array into a transform and emits its result. Kind 2 passes
 * ranges and a timeline update to EditorViewModel.update. Any other kind maps an upload state and
 * a transcription state to a caption state. That mapping checks the upload state first, and only a
 * successful upload lets the transcription state decide. Failure branches clear the processor's
 * selected results and stop processing before returning. A not-found transcription starts the
 * upload again.
 */
package app.captions

import android.os.SystemClock
import android.util.Log
import app.captions.model.Caption
import app.captions.model.CaptionProgressState
import app.captions.model.CaptionState
import app.captions.model.CaptionStates
import app.captions.model.CaptionsReadyState
import app.captions.model.NoInternetCaptionState
import app.editor3.EditorViewModel
import app.util4.SdkLog
import captions3.CaptionsProcessor
import captions3.RequestedState
import captions3.TranscribeState
import captions3.TranscribeState2
import captions3.TranscribeStateSuccess
import captions3.UploadCanceledState
import captions3.UploadDefaultState
import captions3.UploadFailureState
import captions3.UploadNoInternetConnectionFailureState
import captions3.UploadState
import captions3.UploadStateSuccess
import captions3.transcribeByLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.video.TimelineUpdate
import app.utils.LogConfig
import java.util.UUID

/*
Suspend lambdas sharing one class; [kind] selects which one runs.
Kind 3 maps the upload and transcription states of the captions processor to a caption state.
*/
class CaptionsStateLambda(private val kind: Int, private val delegate: Any?) {

    suspend fun invoke(first: Any?, second: Any?): Any? {
        // Every kind other than 0, 1 or 2 reaches the state mapping, so the casts there throw
        // ClassCastException unless the arguments are an UploadState and a TranscribeState2.
        return when (kind) {
            0 -> {
                val collector = first as kotlinx.coroutines.flow.FlowCollector<Any?>
                val transform = delegate as suspend (Any?) -> Any?
                collector.emit(transform(second))
                Unit
            }
            1 -> {
                val collector = first as kotlinx.coroutines.flow.FlowCollector<Any?>
                // The array is read by position as list, boolean, list; fewer than three elements
                // throws an index error.
                val values = second as Array<*>
                val transform = delegate as suspend (List<*>, Boolean, List<*>) -> Any?
                collector.emit(transform(values[0] as List<*>, values[1] as Boolean, values[2] as List<*>))
                Unit
            }
            2 -> {
                val ranges = first as List<*>
                val update = second as TimelineUpdate
                EditorViewModel.update(delegate as EditorViewModel, update, ranges)
            }
            else -> invokeSuspend(first as UploadState, second as TranscribeState2)
        }
    }

    private suspend fun invokeSuspend(uploadState: UploadState, transcribeState: TranscribeState2): Any? {
        val processor = delegate as CaptionsProcessor
        val receivedMessage = (
            "---> States received \n                    upload = " + uploadState +
                ",\n                    transcribe = " + transcribeState + "\n        "
        ).trimIndent()
        Log.d("CaptionsProcessor", receivedMessage)
        // Log.d always runs, while the SdkLog copy is written only when LogConfig.instance is set;
        // every log step below follows the same rule.
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", receivedMessage)
        }

        // A non-null result here returns at once, so the transcription state is ignored for these
        // upload states; a successful upload or any unlisted state maps to null and falls through.
        val mappedState: CaptionState? = when (uploadState) {
            UploadDefaultState.Default -> CaptionStates.IDLE
            is UploadFailureState -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                CaptionStates.FAILED
            }
            is UploadNoInternetConnectionFailureState -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                NoInternetCaptionState
            }
            UploadDefaultState.InProgress -> CaptionProgressState(null)
            is UploadCanceledState -> CaptionStates.CANCELED
            else -> null
        }

        if (mappedState != null) {
            val sendMessage = "Send state --> $mappedState"
            Log.d("CaptionsProcessor", sendMessage)
            if (LogConfig.instance != null) {
                SdkLog.log("CaptionsProcessor", sendMessage)
            }
            return mappedState
        }

        // An upload state that is neither mapped nor successful returns null, so the caller gets
        // no caption state for it.
        if (uploadState !is UploadStateSuccess) {
            return mappedState
        }

        val resultState: CaptionState = when {
            transcribeState is RequestedState -> {
                // Transcription runs on the IO dispatcher and is awaited before the progress state
                // is built; an enabled request gives progress 1000, otherwise null.
                withContext(Dispatchers.IO) { processor.transcribeByLocation(uploadState.location) }
                CaptionProgressState(if (transcribeState.enabled) 1000 else null)
            }
            transcribeState == TranscribeState.Failure -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                CaptionStates.FAILED
            }
            transcribeState == TranscribeState.NoInternetConnection -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                NoInternetCaptionState
            }
            transcribeState is TranscribeStateSuccess -> {
                // Read before stopProcessing resets it to -1.
                val processingStartTime = processor.lastApiCallTimeMs
                processor.stopProcessing()
                // trimMargin drops everything up to the pipe, so a start of 5000 and a clock of
                // 12500 log "Captions processing finished:" then " total time = 7500 ms".
                val finishedMessage = (
                    "Captions processing finished:\n                        | total time = " +
                        (SystemClock.elapsedRealtime() - processingStartTime) + " ms"
                ).trimMargin()
                Log.d("CaptionsProcessor", finishedMessage)
                if (LogConfig.instance != null) {
                    SdkLog.log("CaptionsProcessor", finishedMessage)
                }
                // An empty result list counts as a failure; otherwise each segment becomes a
                // Caption with a fresh random UUID, so ids differ between calls.
                if (transcribeState.resultList.isNotEmpty()) {
                    CaptionsReadyState(
                        transcribeState.resultList.map { segment ->
                            Caption(UUID.randomUUID(), segment.startMs, segment.endMs, segment.text)
                        }
                    )
                } else {
                    CaptionStates.FAILED
                }
            }
            transcribeState == TranscribeState.NotFound -> {
                Log.d("CaptionsProcessor", "Restart caption processing")
                if (LogConfig.instance != null) {
                    SdkLog.log("CaptionsProcessor", "Restart caption processing")
                }
                processor.clearSelectedResults()
                // Status and snapshot are reset before startUpload, so the next states seen are
                // in-progress and a not-enabled request; videoRanges!! throws NullPointerException
                // when the ranges are null.
                processor.status.value = UploadDefaultState.InProgress
                processor.snapshot.value = RequestedState(false)
                processor.startUpload(
                    processor.coroutineScope,
                    processor.selectedLanguage,
                    processor.videoRanges!!,
                    processor.timelineIndex
                )
                CaptionProgressState(2000)
            }
            else -> CaptionProgressState(null)
        }

        val resultMessage = "Send state1 --> $resultState"
        Log.d("CaptionsProcessor", resultMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", resultMessage)
        }
        return resultState
    }
}
