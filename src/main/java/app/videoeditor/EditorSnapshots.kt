package app.videoeditor

import app.effects.model.TextEffect
import editor.effects.EditorSnapshot
import effect.timeline.TimelineEffect

// The V2 editor's short forms of an undo/redo snapshot (VideoEffectsManager.setUndoRedoSnapshot reads them).

/** The captions sheet's check: [previousCaptions] the session's (edited) captions, redone; [captions] the sheet's as they came, undone to. */
fun EditorSnapshot(previousCaptions: List<TextEffect>, captions: List<TextEffect>) =
    EditorSnapshot(undoCaptionEffects = captions, redoCaptionEffects = previousCaptions)

/** A drawing was added: undo removes [drawEffect], redo sets it again. */
fun EditorSnapshot(drawEffect: TimelineEffect) = EditorSnapshot(redoEffect = drawEffect)

/** An effect went from [first] (null: none) to [second]. */
fun EditorSnapshot(first: TimelineEffect? = null, second: TimelineEffect?) =
    EditorSnapshot(undoEffect = first, redoEffect = second)
