/*
 * Forwards non-negative caption progress to the sheet state as CaptionsProgress, unless the sheet
 * is hidden.
 */
package app.di8

import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsProgress

internal fun EffectEditorViewModel.onCaptionsProgress(progress: Int) {
    val status = captionsSheetState
    if (status.value != CaptionsSheetHidden && progress >= 0) {
        status.postValue(CaptionsProgress(progress))
    }
}
