package session.effects

import app.editor.session.SerializableEditorEffects
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The draft as last read from the session file: its effects (null until read) and whether the
 * editor was opened from the drafts list.
 */
class DraftCache {
    val effectsFlow = MutableStateFlow<SerializableEditorEffects?>(null)
    val entryPointFlow = MutableStateFlow(false)

    val draftEffects: SerializableEditorEffects? get() = effectsFlow.value

    /** The draft's effects as read at restore: the same value as [effectsFlow]. */
    var editorEffects: SerializableEditorEffects?
        get() = effectsFlow.value
        set(value) {
            effectsFlow.value = value
        }

    /** The draft's effects under the name the music reset writes them by. */
    val state: MutableStateFlow<SerializableEditorEffects?> get() = effectsFlow

    // What the editor last derived from the draft; dropped when the session is emptied.
    var cachedInternalState: SerializableEditorEffects? = null
}
