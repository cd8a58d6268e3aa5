package editor.effects

import app.effects.model.TextEffect

/**
 * effect may be null. Equality compares all three fields.
 */
data class TextToEdit(
    val text: String,
    val actionsState: ActionsState,
    val effect: TextEffect?,
)
{
    /** The text editor's name for the actions' state. */
    val style: ActionsState get() = actionsState
}
