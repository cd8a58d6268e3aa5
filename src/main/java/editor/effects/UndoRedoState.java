/*
 * Immutable pair of undo and redo availability flags, compared by value.
 */
package editor.effects;

public final class UndoRedoState {
    public final boolean canRedo;
    public final boolean canUndo;

    public UndoRedoState(boolean canUndo, boolean canRedo) {
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UndoRedoState)) {
            return false;
        }
        UndoRedoState undoRedoState = (UndoRedoState) other;
        return this.canUndo == undoRedoState.canUndo && this.canRedo == undoRedoState.canRedo;
    }

    /**
     * 31 times the undo hash plus the redo hash, e.g. canUndo true and canRedo false give
     * 31*1231+1237 = 39398.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.canRedo) + (Boolean.hashCode(this.canUndo) * 31);
    }

    /**
     * Printed with the shorter label State.
     */
    @Override
    public final String toString() {
        return "State(canUndo=" + this.canUndo + ", canRedo=" + this.canRedo + ")";
    }
}
