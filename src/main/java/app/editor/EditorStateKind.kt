package app.editor

/**
 * The editor's player and saving state, as its screen shows it.
 */
enum class EditorStateKind {
    IDLE,
    HIDDEN,
    PAUSED,
    STOPPED,
    RELEASED,
    FAILED,
    SAVING_START,
    SAVING_END,
}
