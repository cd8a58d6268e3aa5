package session.effects

import app.editor.session.SerializableEditorEffects

/** The editor effects a session file holds; [EMPTY] is a session with none, its volumes not set (-1). */
object SessionEffectsState {
    val EMPTY = SerializableEditorEffects(null, -1f, -1f, emptyList(), emptyList(), emptyList())
}
