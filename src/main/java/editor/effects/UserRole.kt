package editor.effects

/** Who an interaction card (poll, quiz, question, interests) is shown to: its author edits it, a viewer answers. */
enum class UserRole {
    AUTHOR,
    VIEWER
}
