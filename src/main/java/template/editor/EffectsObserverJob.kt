package template.editor

/**
 * Collects the state of the effects manager; never returns.
 */
internal suspend inline fun TemplateEditorViewModel.observeEffectsState() {
    // Uses a StateEmitter built with 2, where playback state uses 1.
    effectsManager.state.collect(StateEmitter(this, 2))
}
