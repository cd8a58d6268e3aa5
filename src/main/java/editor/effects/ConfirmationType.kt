package editor.effects

/**
 * What the editor asks the user to confirm.
 */
enum class ConfirmationType {
    DISCARD_CAPTIONS,
    RESET_EFFECTS,
}
