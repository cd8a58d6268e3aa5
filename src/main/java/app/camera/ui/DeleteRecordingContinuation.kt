/*
 * Deletes one camera recording in three steps. First it tries to delete the source file, then it
 * removes the recording's entry from the session file, keyed by the last path segment of its
 * source URI, and last it tries to delete the preview file. A failed file deletion only logs a
 * warning, so the session entry is still removed.
 */
package app.camera.ui

import android.util.Log
import app.camera.util.isLocalFile
import app.editor.session.SessionFileRepository
import app.editor.session.SessionFileEditor
import app.editor.session.SessionJsonWriteAction
import app.util4.SdkLog
import app.utils.LogConfig
import app.media7.MediaInfo
import com.google.android.gms.internal.auth.n_2
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteRecording(
    viewModel: CameraViewModel,
    recording: MediaInfo
) {
    val store = viewModel.cameraSessionHelper
    val message = "Delete recording = ${recording.sourceUri}"
    Log.d("SessionCamera", message)
    if (LogConfig.instance != null) {
        SdkLog.log("SessionCamera", message)
    }
    // The && short-circuits, so a non-local source URI is never deleted or warned about. A false
    // result from delete() only warns and does not stop the later steps.
    if (recording.sourceUri.isLocalFile && !n_2.F(recording.sourceUri).delete()) {
        Log.w("SessionCamera", "Cannot delete source recording!", null)
        if (LogConfig.instance != null) {
            SdkLog.log("SessionCamera", "Cannot delete source recording!")
        }
    }
    // When the source URI has no last path segment, the session file is left unchanged.
    recording.sourceUri.lastPathSegment?.let { lastPathSegment ->
        val repository = store.sessionSerializer.editorSessionHelper as SessionFileEditor
        val fileEditor = repository.editor
        val sessionFile = repository.getSessionFile()
        SessionFileRepository.logDebug("removeCameraRecording")
        // The session file is edited with the same editor and session file that were read just
        // above.
        fileEditor.edit(sessionFile, SessionJsonWriteAction(lastPathSegment, fileEditor, sessionFile, 3))
    }
    // A null preview URI skips this step. A non-local preview is left in place without a warning.
    recording.previewUri?.let { previewUri ->
        if (previewUri.isLocalFile && !n_2.F(previewUri).delete()) {
            Log.w("SessionCamera", "Cannot delete image source recording!", null)
            if (LogConfig.instance != null) {
                SdkLog.log("SessionCamera", "Cannot delete image source recording!")
            }
        }
    }
}
