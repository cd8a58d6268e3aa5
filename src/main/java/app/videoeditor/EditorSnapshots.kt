package app.videoeditor

import app.effects.model.TextEffect
import editor.effects.EditorSnapshot
import effect.timeline.TimelineEffect

// The V2 editor's short forms of an undo/redo snapshot (VideoEffectsManager.setUndoRedoSnapshot reads them).

/** Captions changed from [previousCaptions] to [captions]: undo takes the new ones back out. */
fun EditorSnapshot(previousCaptions: List<TextEffect>, captions: List<TextEffect>) =
    EditorSnapshot(undoCaptionEffects = previousCaptions, redoCaptionEffects = captions)

/** A drawing was added: undo removes [drawEffect], redo sets it again. */
fun EditorSnapshot(drawEffect: TimelineEffect) = EditorSnapshot(redoEffect = drawEffect)

/** An effect went from [first] (null: none) to [second]. */
fun EditorSnapshot(first: TimelineEffect? = null, second: TimelineEffect?) =
    EditorSnapshot(undoEffect = first, redoEffect = second)
