/*
 * Prepares captions by first awaiting a coroutine run on the IO dispatcher in viewModelScope. Then
 * it logs the step and initializes captionsProcess with the session's caption language, the given
 * captions and time zero.
 */
package app.editor3

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.hardware.DispatcherHolder
import app.editor.session.SessionFileEditor
import app.util4.SdkLog
import app.utils.LogConfig
import kotlinx.coroutines.async

internal suspend fun EditorViewModel.initialCaptionsCoroutine(
    captions: List<TimedCaption?>,
) {
    val scope = viewModelScope
    val function = LogClearCaptionsCoroutine(this@initialCaptionsCoroutine)
    val deferred = scope.async(
        context = DispatcherHolder.dispatchers.io,
        block = function,
    )
    deferred.await()
    Log.d("EditorViewModel", "Prepare initial captions")
    LogConfig.remoteLogger?.let { SdkLog.log("EditorViewModel", "Prepare initial captions") }
    // sessionHelper must be a SessionFileEditor here, or the cast throws.
    captionsProcess.initialize(
        coroutineScope = viewModelScope,
        language = (sessionHelper as SessionFileEditor).deserializeCaptionsLanguage(),
        initialCaptions = captions,
        timeMs = 0,
    )
}
