/*
 * Keeps the editor's undo and redo stacks and formats them for logs. pushAction adds to the undo
 * stack, dropping the oldest entry once the limit is passed. While isUndoing is set, the push also
 * clears the redo stack and resets the flag. No method here moves entries from one stack to the
 * other.
 */
package editor.effects

import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog
import java.util.Stack

class UndoRedoManager {

    companion object {
        const val TAG = "UndoRedoManager"

        /**
         * reversed() walks from the top of the stack, so index 0 is the newest action;
         * joinToString separates the entries with commas, and an empty stack prints as [].
         */
        fun describeStack(stack: Stack<UndoRedoAction>): String {
            return if (stack.isEmpty()) {
                "\n\t[]"
            } else {
                val text =
                    stack.reversed().mapIndexed { index, undoAction -> "\n\t $index -> $undoAction" }
                        .joinToString()
                text
            }
        }
    }

    val undoStack = Stack<UndoRedoAction>()
    val redoStack = Stack<UndoRedoAction>()

    /**
     * This class only resets it; when it is true, the next pushAction discards the redo history.
     */
    var isUndoing: Boolean = false

    fun pushAction(action: UndoRedoAction) {
        // Once more than 10 actions are held, the oldest one is removed before pushing, so the stack
        // never exceeds 11.
        if (undoStack.size > 10) {
            // push appends at the end of the underlying Vector, so index 0 is the oldest entry.
            undoStack.removeAt(0)
            // describe() runs after the removal, so the warning shows the trimmed stack.
            Log.w(TAG, "Size levels achieved! Pop the last. " + describe())
        }
        undoStack.push(action)
        if (isUndoing) {
            isUndoing = false
            redoStack.clear()
        }
    }

    fun clear() {
        Log.d(TAG, "clear")
        if (LogConfig.instance != null) {
            SdkLog.d(TAG, "clear")
        }
        undoStack.clear()
        redoStack.clear()
    }

    fun describe(): String {
        val res = StringBuilder()
        val undoSize = undoStack.size
        val undoDesc = describeStack(undoStack)
        val redoSize = redoStack.size
        val redoDesc = describeStack(redoStack)
        res
            .appendLine()
            .append(" Undo actions count = $undoSize")
            .append(undoDesc)
            .append(", \n")
            .append(" Redo actions count = $redoSize")
            .append(" ")
            .append(redoDesc)
        return res.toString()
    }

}
