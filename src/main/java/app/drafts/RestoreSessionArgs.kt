package app.drafts

import app.track.EntryPoint
import java.util.Stack

/**
 * Arguments for restoring a saved session.
 */
data class RestoreSessionArgs(
    val session : Stack<*>,
    val forceRestore: Boolean,
    val entryPoint: EntryPoint
) {
    /** The restored screens, under the name the restore (DispatchTask0 kind 5) reads them by. */
    val sessionEditor: Stack<*> get() = session
}
