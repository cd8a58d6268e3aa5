package app.status

/**
 * The state of an editor job as [app.editor.state.StateHolder] keeps it: idle, running at a
 * priority, pending or done.
 */
sealed class EditorState {
    /**
     * How urgent the state is; a running state yields only to a higher one.
     */
    open val priority: Int get() = 0

    object Idle : EditorState()

    data class Running(override val priority: Int) : EditorState()

    object Pending : EditorState()

    object Done : EditorState()
}
