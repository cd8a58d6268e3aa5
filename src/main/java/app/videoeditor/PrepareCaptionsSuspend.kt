/*
 * Prepares the editor's initial captions. It first computes the next timeline index from the
 * current effects, including additional ones. It then waits for the initial setup job to complete
 * and passes the captions, the deserialized caption language and that index to captionsProcess on
 * the view model scope.
 */
package app.videoeditor

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.utils.LogConfig
import app.util4.SdkLog
import app.editor.session.SessionFileEditor

internal suspend fun prepareCaptionsSuspend(editorV2ViewModel: EditorV2ViewModel, captions: List<*>) {
    val effectsManager = editorV2ViewModel.effectsManager
    val stickerDrawParams = effectsManager.getEffectsWithAdditional(true)
    // The index is taken before setup runs, so it reflects only the effects present at call time.
    val timelineIndex = editorV2ViewModel.deleteAllCaptions.nextTimelineIndex(stickerDrawParams)
    // Captions are prepared only after the initial setup job has finished.
    editorV2ViewModel.viewModelScope.launch { initialSetupSuspend(editorV2ViewModel) }.join()
    Log.d("VEV2VM", "Prepare initial captions")
    if (LogConfig.logger != null) {
        SdkLog.log("VEV2VM", "Prepare initial captions")
    }
    editorV2ViewModel.captionsProcess.prepareCaptions(
        editorV2ViewModel.viewModelScope,
        (effectsManager.sessionHelper as SessionFileEditor).deserializeCaptionsLanguage(),
        captions,
        timelineIndex
    )
}
