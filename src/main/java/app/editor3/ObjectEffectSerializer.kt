/*
 * Writes an object effect into the current session file, through the session editor's repository,
 * only when it converts to a serializable form.
 */
package app.editor3

import app.editor.session.SessionFileEditor
import app.editor.session.SessionFileRepository
import app.editor.session.SessionJsonWriteAction
import app.effects.model.ObjectEffect
import app.util3.EffectUtils

// Convertit l'effet objet en forme sérialisable et l'écrit dans le fichier de session.
internal class ObjectEffectSerializer(
    private val source: ObjectEffect?,
    private val viewModel: EditorViewModel,
) {
    fun serialize() {
        val effect = EffectUtils.toSerializableObject(source, viewModel.objectToFileManager)
        // A null conversion skips both the log and the write.
        if (effect != null) {
            // sessionHelper must be a SessionFileEditor, or this cast throws ClassCastException.
            val editor = viewModel.sessionHelper as SessionFileEditor
            val repository = editor.repository
            val file = editor.sessionFile()
            SessionFileRepository.log("serializeObjectEffect")
            repository.edit(file, SessionJsonWriteAction(effect, repository, file, 1))
        }
    }
}
