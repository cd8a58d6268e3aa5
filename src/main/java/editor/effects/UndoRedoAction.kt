/*
 * Pairs an editor snapshot with the undo and redo commands that receive it. toString prints only
 * the undo and redo effects, each shown as null when absent.
 */
package editor.effects

import app.util3.EffectUtils

data class UndoRedoAction(
    val snapshot: EditorSnapshot,
    val undoCommand: EditorActionStrategy,
    val redoCommand: EditorActionStrategy,
) {

    override fun toString(): String {
        return """
            [undo = ${snapshot.undoEffect?.let(EffectUtils::describe)}, redo = ${snapshot.redoEffect?.let(EffectUtils::describe)}]
        """.trimIndent()
    }
}

/** The V2 editor's name for an undo/redo history entry. */
typealias HistoryEntry = UndoRedoAction
