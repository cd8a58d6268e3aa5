package editor.effects

/**
 * Pairs an action with its enabled state; equality covers both.
 */
data class TimelineEffectEditorActionButton(
    val action: TimelineEffectEditorAction,
    val isEnabled: Boolean
) {
    /** The same button, enabled or not. */
    fun withEnabled(isEnabled: Boolean) = copy(isEnabled = isEnabled)
}
