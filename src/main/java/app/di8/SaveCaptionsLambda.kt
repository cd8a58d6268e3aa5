/*
 * Persists captions state. It first notifies the editor that every excluded and selected effect is
 * removed, then saves thumbnails of the selected effects on the IO dispatcher. Finally it writes
 * the captions language into the session file's captionsMetadata section. The withContext call
 * suspends until the thumbnails are saved, so the language is written only afterwards.
 */
package app.di8

import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository

internal class SaveCaptionsLambda(
    private val editor: EffectEditorViewModel
) {
    suspend operator fun invoke() {
        val allEffects = editor.excludedEffects + editor.getSelectedEffects()
        allEffects.forEach { editor.notifyEffectRemoved(it) }
        val selectedEffects = editor.getSelectedEffects()
        withContext(DispatcherHolder.dispatchers.io) {
            ThumbsSaveCoroutine(selectedEffects, editor)()
        }
        val language = editor.languageState.value
        // With no language set, no captionsMetadata section is written.
        if (language != null) {
            val sessionFileEditor = editor.sessionHelper as SessionFileEditor
            val repository = sessionFileEditor.sessionRepository
            val sessionFile = sessionFileEditor.getSessionFile()
            SessionFileRepository.logDebug("serializeCaptions")
            // The section holds a JSON object whose captions_language key stores the language's
            // toString form.
            repository.writeSection(
                sessionFile,
                "captionsMetadata",
                JSONObject(mapOf("captions_language" to language.toString()))
            )
        }
    }
}
