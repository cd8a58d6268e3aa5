package app.editor3

import android.util.Log
import app.editor.session.SessionFileEditor
import app.util4.Logger2
import app.utils.LogConfig

/**
 * Logs first, then deletes the session files that match the caption audio filter.
 */
internal fun EditorViewModel.logClearCaptions() {
    Log.d("EditorViewModel", "Clear previous captions audio files")
    if (LogConfig.externalLogger != null) {
        Logger2.log("EditorViewModel", "Clear previous captions audio files")
    }
    (sessionHelper as SessionFileEditor).clearFiles(EditorFileEffectFilter.captionAudioFilter)
}
