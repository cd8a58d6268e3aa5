/*
 * Collects caption-related flows into the captions view model, with kind choosing the flow. Kind 0
 * feeds numeric progress to the bottom sheet, and kind 1 handles caption states. Any other kind
 * turns a data result into the view model's typefaces. For a ready state it seeds the caption
 * list, moves the view to the first caption and starts building caption effects on an IO
 * coroutine.
 */
package app.captions2

import androidx.lifecycle.viewModelScope
import app.captions.model.CaptionProgressState
import app.captions.model.CaptionState
import app.captions.model.CaptionStates
import app.captions.model.CaptionsReadyState
import app.captions.model.NoInternetCaptionState
import app.captions.model.CaptionsSheetClosed as CaptionsClosed
import app.captions.model.CaptionsFailure
import app.captions.model.CaptionsProgress
import app.captions.model.CaptionsReady
import app.media3.CheckableData
import app.common.DataResult
import app.utils.LogConfig
import com.bumptech.glide.c_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class StateCollector(
    private val viewModel: CaptionsViewModel,
    private val kind: Int
) : FlowCollector<Any?> {

    private val tag = "CaptionsVM"

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val progress = (value as Number).toInt()
                val bottomSheetState = viewModel.bottomSheetState
                // Negative progress is ignored, and progress never reopens a closed sheet. For
                // example, 42 with the sheet open shows CaptionsProgress(42).
                val shouldUpdate = progress >= 0 && bottomSheetState.value != CaptionsClosed
                if (shouldUpdate) {
                    bottomSheetState.setValue(CaptionsProgress(progress))
                }
            }
            1 -> {
                val status = value as CaptionState
                LogConfig.logDebug(tag, "Received new status = $status")
                // Every status is stored before any branch runs, including ones the sheet ignores.
                viewModel.captionState = status
                val bottomSheetState = viewModel.bottomSheetState
                // No internet and failed skip to the failure branch, which changes the sheet only
                // while it is open.
                if (status != NoInternetCaptionState && status != CaptionStates.FAILED) {
                    if (status == CaptionStates.IDLE) {
                        // Processing stands still (so it does once the words came): the sheet keeps its state.
                        LogConfig.logDebug(tag, "Captions processing is idle")
                    } else if (status is CaptionProgressState) {
                        LogConfig.logDebug(tag, "Captions processing is in progress")
                    } else if (status == CaptionStates.CANCELED) {
                        LogConfig.logDebug(tag, "Caption processing canceled")
                    } else if (status is CaptionsReadyState) {
                        viewModel.enableScrolling(true)
                        // Captions are wrapped as unchecked entries in a fresh ArrayList, separate
                        // from the state's own list.
                        viewModel.setCaptions(
                            ArrayList(status.captions.map { CheckableData(it, false) })
                        )
                        if (bottomSheetState.value != CaptionsClosed) {
                            bottomSheetState.setValue(CaptionsReady)
                        }

                        // The job gets its own copy of the captions and the max count, both read
                        // here on the calling thread. It therefore does not read the view model's
                        // config from the IO thread.
                        val captionList = ArrayList(status.captions)
                        val maxCaptions = viewModel.editorConfig.maxCaptions
                        viewModel.seekToCaption(0)
                        viewModel.currentLanguage.value = viewModel.resolveLanguage()

                        // Effect building runs on Dispatchers.IO within viewModelScope, so it is
                        // cancelled when the view model is cleared and does not hold up this emit.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            BuildCaptionEffectsJob(captionList, viewModel, maxCaptions).run()
                        }
                    } else {
                        // Statuses outside the known kinds only log a warning; captionState still
                        // holds them.
                        LogConfig.logWarning(tag, "Unhandled state - $status")
                    }
                } else if (bottomSheetState.value != CaptionsClosed) {
                    // A failed transcription (an empty result among them) shows the EMPTY failure; any other status reaching here shows ERROR.
                    if (status == CaptionStates.FAILED) {
                        bottomSheetState.setValue(CaptionsFailure.EMPTY)
                    } else {
                        bottomSheetState.setValue(CaptionsFailure.ERROR)
                    }
                }
            }
            else -> {
                viewModel.typefaces = c_2.n(value as DataResult)
            }
        }
    }
}
