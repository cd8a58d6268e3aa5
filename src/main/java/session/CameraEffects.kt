package session

import app.editor.session.EditorSessionHolder
import app.editor.session.SessionFileEditor

/**
 * The effects the camera recorded its clips with, as the session file keeps them (one entry per
 * effect of each recording, in recording order).
 */
fun EditorSessionHolder.getCameraEffects(): List<String> {
    val editor = editorSessionHelper as SessionFileEditor
    return editor.sessionRepository.readTrimmerClips(editor.getSessionFile())
        .flatMap { it.effects }
        .map { it.toString() }
}
