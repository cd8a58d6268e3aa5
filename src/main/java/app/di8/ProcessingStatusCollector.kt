package app.di8

import editor.captions.ui.CaptionsHidden
import editor.captions.ui.CaptionsProgress

internal fun EffectEditorViewModel.onCaptionsProgress(progress: Int) {
    val status = captionsStatus
    // Negative progress and updates while captions are hidden are dropped.
    if (status.value != CaptionsHidden && progress >= 0) {
        status.postValue(CaptionsProgress(progress))
    }
}
