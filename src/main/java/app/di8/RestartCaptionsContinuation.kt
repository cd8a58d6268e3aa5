package app.di8

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.utils.LogConfig

internal suspend fun EffectEditorViewModel.restartCaptions(deleteAll: Boolean) {
    captionsProcess.let {
        Log.d("CaptionsProcessor", "Restart captions")
        if (LogConfig.instance != null) {
            SdkLog.log("CaptionsProcessor", "Restart captions")
        }
        setCaptionsPreviewEnabled(false)
        seekToCaption(0)
        // Pending effects are cleared only for deleteAll, before refreshCaptionEffects runs.
        if (deleteAll) pendingEffects = emptyList()
        // Create replaces the captions: every current caption goes before the new ones come.
        if (deleteAll) cleanupCaptionsEffects()
        kotlinx.coroutines.coroutineScope { refreshCaptions(this@restartCaptions) }
        // The running process is cancelled before restarting from 0.
        it.stopProcessing()
        // Throws IllegalArgumentException if no caption language is selected.
        it.prepareCaptions(viewModelScope, requireNotNull(languageState.value), videoRangesList, 0)
        if (isCaptionsAvailable()) {
            // The previous restart's collector would take the new captions a second time.
            captionsStateJob?.cancel()
            // Its progress (AwaitEffectsSuspendLambda) is collected beside it, and stops with it.
            captionsStateJob = viewModelScope.launch {
                launch(block = AwaitEffectsSuspendLambda(this@restartCaptions))
                CollectStateSuspendLambda(this@restartCaptions)(this)
            }
        }
    }
}
