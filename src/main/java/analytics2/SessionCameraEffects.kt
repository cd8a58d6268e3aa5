package analytics2

import app.editor.session.EditorSessionHolder
import app.editor.session.SessionFileEditor

/** The camera effects of the current session, as its camera recordings keep them. */
object SessionCameraEffects {
    /** The effects of each camera recording in the session file, in recording order. */
    fun cameraEffects(sessionHolder: EditorSessionHolder): List<Any> {
        val sessionEditor = sessionHolder.editorSessionHelper as SessionFileEditor
        return sessionEditor.editor.readTrimmerClips(sessionEditor.getSessionFile()).flatMap { it.effects }
    }
}
