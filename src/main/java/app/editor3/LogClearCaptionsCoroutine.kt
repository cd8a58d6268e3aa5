/*
 * Logs that old caption audio is being cleared, sending to SdkLog only when an external logger is
 * set. It then passes the caption audio filter to the session editor's clearFiles.
 */
package app.editor3

import android.util.Log
import app.editor.session.SessionFileEditor
import app.util4.SdkLog
import app.utils.LogConfig

internal fun EditorViewModel.logClearCaptions() {
    Log.d("EditorViewModel", "Clear previous captions audio files")
    if (LogConfig.externalLogger != null) {
        SdkLog.log("EditorViewModel", "Clear previous captions audio files")
    }
    (sessionHelper as SessionFileEditor).clearFiles(EditorFileEffectFilter.captionAudioFilter)
}
