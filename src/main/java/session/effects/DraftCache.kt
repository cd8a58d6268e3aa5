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
}
