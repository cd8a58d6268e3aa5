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
import app.logging.RemoteLogger
import app.video.TimelineUpdate
import app.utils.LogConfig
import java.util.UUID

/*
Suspend lambdas sharing one class; [kind] selects which one runs.
Kind 3 maps the upload and transcription states of the captions processor to a caption state.
*/
class CaptionsStateLambda(private val kind: Int, private val delegate: Any?) {

    /**
     * Kinds 0 and 1 emit the transform's result to the collector and return Unit; kind 2 returns
     * the update's result; any other kind maps the two states.
     */
    suspend fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                val collector = first as Kf.h_2
                val transform = delegate as suspend (Any?) -> Any?
                collector.h(transform(second))
                Unit
            }
            1 -> {
                val collector = first as Kf.h_2
                val values = second as Array<*>
                val transform = delegate as suspend (List<*>, Boolean, List<*>) -> Any?
                collector.h(transform(values[0] as List<*>, values[1] as Boolean, values[2] as List<*>))
                Unit
            }
            2 -> {
                val ranges = first as List<*>
                val update = second as TimelineUpdate
                EditorViewModel.update(delegate as EditorViewModel, update, ranges)
            }
            else -> invokeSuspend(first as UploadState, second as TranscribeState)
        }
    }

    private suspend fun invokeSuspend(uploadState: UploadState, transcribeState: TranscribeState): Any? {
        val processor = delegate as CaptionsProcessor
        val receivedMessage = kotlin.text.k.c(
            "---> States received \n                    upload = " + uploadState +
                ",\n                    transcribe = " + transcribeState + "\n        "
        )
        Log.d("CaptionsProcessor", receivedMessage)
        // Remote logging runs only when LogConfig.instance is set; Log.d always runs.
        if (LogConfig.instance != null) {
            RemoteLogger.log("CaptionsProcessor", receivedMessage)
        }

        // Both upload failure states clear selected results and stop processing before the state
        // is reported.
        val mappedState: CaptionState? = when (uploadState) {
            UploadDefaultState.IDLE -> CaptionStates.IDLE
            UploadFailureState -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                CaptionStates.FAILED
            }
            UploadNoInternetConnectionFailureState -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                NoInternetCaptionState
            }
            UploadDefaultState.INITIAL -> CaptionProgressState(null)
            UploadCanceledState -> CaptionStates.CANCELED
            else -> null
        }

        // A non-null upload mapping is returned at once; the transcribe state is read only after a
        // successful upload.
        if (mappedState != null) {
            val sendMessage = "Send state --> $mappedState"
            Log.d("CaptionsProcessor", sendMessage)
            if (LogConfig.instance != null) {
                RemoteLogger.log("CaptionsProcessor", sendMessage)
            }
            return mappedState
        }

        // Any other unmapped upload state returns null and nothing is logged as sent.
        if (uploadState !is UploadStateSuccess) {
            return mappedState
        }

        val resultState: CaptionState = when {
            transcribeState is TranscribePendingState -> {
                // Every pending state that arrives here launches another transcription request for
                // the uploaded location.
                Hf.C_2.w(Of.d_2.i, TranscribeRequestLambda(processor, uploadState.location, null))
                // Passes 1000 when the pending state is delayed, otherwise null.
                CaptionProgressState(if (transcribeState.delayed) 1000 else null)
            }
            transcribeState == TranscribeStates.FAILURE -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                CaptionStates.FAILED
            }
            transcribeState == TranscribeStates.NO_INTERNET -> {
                processor.clearSelectedResults()
                processor.stopProcessing()
                NoInternetCaptionState
            }
            transcribeState is TranscribeSuccessState -> {
                processor.stopProcessing()
                // Start 5000 and now 12500 gives 7500 ms; this holds only if processingStartTime
                // came from SystemClock.elapsedRealtime().
                val finishedMessage = kotlin.text.k.c(
                    "Captions processing finished:\n                        | total time = " +
                        (SystemClock.elapsedRealtime() - processor.processingStartTime) + " ms"
                )
                Log.d("CaptionsProcessor", finishedMessage)
                if (LogConfig.instance != null) {
                    RemoteLogger.log("CaptionsProcessor", finishedMessage)
                }
                // An empty caption list is reported as a failure, not as ready.
                if (transcribeState.captions.isNotEmpty()) {
                    // Each caption gets a fresh random UUID, so mapping the same result twice
                    // yields different ids.
                    CaptionsReadyState(
                        transcribeState.captions.map { segment ->
                            Caption(UUID.randomUUID(), segment.start, segment.end, segment.text)
                        }
                    )
                } else {
                    CaptionStates.FAILED
                }
            }
            transcribeState == TranscribeStates.RESTART -> {
                Log.d("CaptionsProcessor", "Restart caption processing")
                if (LogConfig.instance != null) {
                    RemoteLogger.log("CaptionsProcessor", "Restart caption processing")
                }
                processor.clearSelectedResults()
                // Both states are reset before preparing again, which reuses the stored language,
                // video ranges and options.
                processor.uploadState.g(null, UploadDefaultState.INITIAL)
                processor.transcribeState.g(null, TranscribePendingState(false))
                processor.prepareCaptions(
                    processor.prepareCoroutineScope,
                    processor.selectedLanguage,
                    processor.selectedVideoRanges,
                    processor.options
                )
                CaptionProgressState(2000)
            }
            else -> CaptionProgressState(null)
        }

        val resultMessage = "Send state1 --> $resultState"
        Log.d("CaptionsProcessor", resultMessage)
        if (LogConfig.instance != null) {
            RemoteLogger.log("CaptionsProcessor", resultMessage)
        }
        return resultState
    }
}
