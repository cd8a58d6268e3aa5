/*
 * Routes the captions processor's status updates and the connection changes into the editor's view
 * model state. onCaptionsStatusChanged records each status, then only logs progress and
 * cancellation. A success publishes the captions, moves a shown sheet to ready, rewinds the player
 * and stores the captions in the background. FAILED and no-internet post a failure unless the
 * sheet is hidden, and collectConnectionState keeps connectionInfo equal to the latest connection
 * state.
 */
package app.di8

import androidx.lifecycle.viewModelScope
import app.captions.model.CaptionProgressState as CaptionsInProgress
import app.captions.model.NoInternetCaptionState
import app.captions.model.CaptionState as CaptionsStatus
import app.captions.model.CaptionStates as CaptionsStatusEvent
import app.captions.model.CaptionsReadyState as CaptionsSuccess
import app.captions.model.CaptionsFailure
import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsReady
import app.media3.ConnectionState
import timeline.SelectableItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.utils.LogConfig

internal fun EffectEditorViewModel.onConnectionStateChanged(state: ConnectionState) {
    connectionInfo = state
}

internal fun EffectEditorViewModel.onCaptionsStatusChanged(status: CaptionsStatus) {
    LogConfig.debug("CaptionsProcessor", "Received new status = $status")

    // Stored before branching, so ignored and failing statuses are recorded too.
    lastCaptionsStatus = status
    val transcriptionStatus = captionsSheetState
    // No internet and FAILED go to the failure branch below.
    if (status != NoInternetCaptionState &&
        status != CaptionsStatusEvent.FAILED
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
                setCaptionsPreviewEnabled(true)
                // Every caption starts unselected.
                captions.postValue(status.captions.map { SelectableItem(it, false) })

                // A hidden sheet stays hidden; only a shown one switches to ready.
                if (transcriptionStatus.value != CaptionsSheetHidden) {
                    transcriptionStatus.postValue(CaptionsReady)
                }

                val transcriptions = status.captions
                seekTo(0)
                notifyCheckableCaptions(getCaptionsPreview())

                // Runs off the calling thread in viewModelScope, so it is cancelled when the view
                // model is cleared; it uses the list captured above.
                viewModelScope.launch(Dispatchers.IO) {
                    addCaptions(this@onCaptionsStatusChanged, transcriptions)
                }
            }

            else -> LogConfig.warn("EffectEditorViewModel", "Unhandled state - $status")
        }
    } else if (transcriptionStatus.value != CaptionsSheetHidden) {
        // Only FAILED reports ERROR, while no internet reports EMPTY. Nothing is posted while
        // captions are hidden.
        if (status == CaptionsStatusEvent.FAILED) {
            transcriptionStatus.postValue(CaptionsFailure.ERROR)
        } else {
            transcriptionStatus.postValue(CaptionsFailure.EMPTY)
        }
    }
}

suspend fun EffectEditorViewModel.collectConnectionState() {
    // collect suspends until the flow completes, holding the calling coroutine the whole time.
    connectionManager.stateFlow.collect { onConnectionStateChanged(it) }
}
