package app.videoeditor

import editor.effects.TextToEdit

/** Editing a text effect: [textToEdit] is the text to restore into the field, null for a new text. */
data class EditTextAction(val textToEdit: TextToEdit?) : EditAction() {
    override fun toString() = "EditText"
}
