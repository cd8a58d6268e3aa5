package editor.effects

import app.util3.toShortString

data class UndoRedoAction(
    val snapshot: EditorSnapshot,
    val undoCommand: EditorActionStrategy,
    val redoCommand: EditorActionStrategy,
) {

    /**
     * Prints only the snapshot's undo and redo effects, and a missing effect shows as null.
     */
    override fun toString(): String {
        return """
            [undo = ${snapshot.undoEffect?.toShortString()}, redo = ${snapshot.redoEffect?.toShortString()}]
        """.trimIndent()
    }
}
