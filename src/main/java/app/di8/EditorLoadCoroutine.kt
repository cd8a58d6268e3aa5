package app.di8

import androidx.lifecycle.viewModelScope
import editor.captions.processing.CaptionsError
import app.captions.model.CaptionsInProgress
import editor.captions.processing.CaptionsStatus
import editor.captions.processing.CaptionsStatusEvent
import editor.captions.processing.CaptionsSuccess
import app.captions.model.CaptionsFailure
import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsReady
import app.media3.ConnectionState
import timeline.SelectableItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.utils.LogConfig

internal fun EffectEditorViewModel.onConnectionStateChanged(state: ConnectionState) {
    connectionInfo = com.bumptech.glide.c_2.n(state)
}

internal fun EffectEditorViewModel.onCaptionsStatusChanged(status: CaptionsStatus) {
    LogConfig.debug("CaptionsProcessor", "Received new status = $status")

    // The status is stored before filtering, so errors and unhandled states are recorded too.
    lastCaptionsStatus = status
    val transcriptionStatus = captionsStatus
    // NOT_FOUND, UNAVAILABLE and CaptionsError go to the failure branch below.
    if (status != CaptionsStatusEvent.NOT_FOUND &&
        status != CaptionsStatusEvent.UNAVAILABLE &&
        status != CaptionsError
    ) {
        when {
            status is CaptionsInProgress -> {
                LogConfig.debug("EffectEditorViewModel", "Captions processing is in progress")
            }

            status == CaptionsStatusEvent.CANCELED -> {
                LogConfig.debug(
                    "EffectEditorViewModel",
                    "Caption processing canceled"
                )
            }

            status is CaptionsSuccess -> {
                setCaptionsReady(true)
                // postValue allows calls off the main thread, and every caption starts unselected.
                captions.postValue(status.captions.map { SelectableItem(it, false) })

                if (transcriptionStatus.value != CaptionsSheetHidden) {
                    transcriptionStatus.postValue(CaptionsReady)
                }

                val transcriptions = status.captions
                // Playback returns to 0 ms before the captions preview is refreshed.
                seekTo(0L)
                updateCaptionsPreview(getCaptionsPreview())

                // The captions file is written on the IO dispatcher, off the caller's thread.
                viewModelScope.launch(Dispatchers.IO) {
                    buildCaptionsFile(transcriptions)
                }
            }

            else -> LogConfig.warn("EffectEditorViewModel", "Unhandled state - $status")
        }
    } else if (transcriptionStatus.value != CaptionsSheetHidden) {
        // Only CaptionsError reports ERROR, while NOT_FOUND and UNAVAILABLE both report
        // EMPTY (no captions were found). Nothing is posted while captions are hidden.
        if (status is CaptionsError) {
            transcriptionStatus.postValue(CaptionsFailure.ERROR)
        } else {
            transcriptionStatus.postValue(CaptionsFailure.EMPTY)
        }
    }
}

/**
 * Suspends until the state flow completes or the caller is canceled, so it must run in its own
 * coroutine.
 */
suspend fun EffectEditorViewModel.collectConnectionState() {
    connectionManager.state.collect { onConnectionStateChanged(it) }
}
