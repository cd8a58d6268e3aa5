package app.editor3

/**
 * Load state of the editor's session: INITIAL until the session's effects are restored, then LOADED.
 */
enum class SessionLoadState {
    INITIAL,
    LOADED,
}
