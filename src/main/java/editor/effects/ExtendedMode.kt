package editor.effects

/**
 * Whether the editor runs in its extended mode (front camera clips) or not.
 */
enum class ExtendedMode {
    NONE, EXTENDED
}
