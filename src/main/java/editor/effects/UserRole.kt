package editor.effects

/** Who an interaction card is shown to: its author, who edits it, or a viewer. */
enum class UserRole {
    AUTHOR,
    VIEWER
}
