package app.editor.state

/**
 * What the editor's progress indicator stands for.
 */
enum class EditorProgress {
    LOADING,
    SAVING,
}
