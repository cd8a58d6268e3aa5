/*
 * Clears every camera recording of the current session: it sets com.bumptech.glide.d_2.a to 0f,
 * logs, edits the session file through its editor, makes sure the draft session's camera directory
 * exists and hands it to E1_2.q. Only after those steps does it post a one-shot value to
 * resetResult, so observers react once.
 */
package app.camera.ui

import app.utils.LogConfig
import android.util.Log
import app.editor.session.JsonEditFunction1
import app.editor.session.SessionFileRepository
import app.editor.session.SessionFileEditor
import app.gallery.host.OnceValue
import app.util4.SdkLog
import com.google.android.gms.internal.measurement.E1_2
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.clearRecordings(
    viewModel: CameraViewModel
) {
    com.bumptech.glide.d_2.a = 0f
    val sessionStore = viewModel.cameraSessionHelper
    Log.d("SessionCamera", "Clear all recordings")
    if (LogConfig.instance != null) {
        SdkLog.log("SessionCamera", "Clear all recordings")
    }
    // The cast throws ClassCastException if the editor session helper is any other implementation,
    // and then no part of the clear happens.
    val repository = sessionStore.sessionSerializer.editorSessionHelper as SessionFileEditor
    val fileEditor = repository.editor
    val sessionFile = repository.getSessionFile()
    SessionFileRepository.logDebug("clearCameraRecordings")
    fileEditor.edit(sessionFile, JsonEditFunction1(fileEditor, sessionFile, 1))
    val recordingsDir = sessionStore.draftManager.getSession().cameraDir
    // mkdirs runs only when the directory is missing, so E1_2.q always receives a directory that
    // exists.
    if (!recordingsDir.exists()) {
        recordingsDir.mkdirs()
    }
    E1_2.q(recordingsDir)
    // postValue can be called from any thread, and OnceValue wraps Unit for one delivery.
    viewModel.resetResult.postValue(OnceValue(Unit))
}
