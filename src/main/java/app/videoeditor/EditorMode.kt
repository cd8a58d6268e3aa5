package app.videoeditor

/** What the editor is in: no tool (NONE), captions (CAPTIONS), or leaving the screen (Close). */
enum class EditorMode {
    NONE,
    CAPTIONS,
    Close,
}
