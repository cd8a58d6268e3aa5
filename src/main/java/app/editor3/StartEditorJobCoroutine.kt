/*
 * Cancels any earlier restoreJob and launches a new one in viewModelScope. It then sets the
 * loading flag and stores the settings deserialized from the session in aspectSettings. Finally it
 * runs the effect load on the main dispatcher and suspends until that load finishes.
 */
package app.editor3

import androidx.lifecycle.viewModelScope
import app.hardware.DispatcherHolder
import app.editor.session.SessionFileEditor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

internal suspend fun EditorViewModel.startEditorJobCoroutine() {
    restoreJob?.cancel(null)
    restoreJob = viewModelScope.launch(
        context = EmptyCoroutineContext,
        block = DelayedStateCoroutine(this@startEditorJobCoroutine),
    )
    _isLoadingEffects.set(true)
    val aspectSettings = (sessionHelper as SessionFileEditor).deserializeEditorEffects()
    this.aspectSettings = aspectSettings
    withContext(
        context = DispatcherHolder.dispatchers.main,
        block = EffectsLoadCoroutine(
            this@startEditorJobCoroutine,
            aspectSettings,
        ),
    )
}
