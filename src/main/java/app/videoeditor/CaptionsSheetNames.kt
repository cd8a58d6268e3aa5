package app.videoeditor

import app.captions.model.CaptionsStyle
import app.effects.model.TextEffect
import editor.effects.CaptionsEffectsRepository
import editor.effects.UndoRedoAction

// The captions sheet's names for the captions repository (EditorClickListener).

/** Restyles every caption in [effects] with [newStyle]. */
fun CaptionsEffectsRepository.applyStyle(effects: ArrayList<TextEffect>, newStyle: CaptionsStyle) =
    updateStyle(effects, newStyle)

/** Records a caption change in the undo history. */
fun CaptionsEffectsRepository.applyChange(action: UndoRedoAction) = pushUndoState(action)
