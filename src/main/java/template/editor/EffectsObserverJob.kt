package template.editor

/**
 * Collects the state of the effects manager; never returns.
 */
internal suspend inline fun TemplateEditorViewModel.observeEffectsState() {
    // Uses an EditorStateCollector built with 2, where playback state uses 1.
    effectsManager.state.collect(EditorStateCollector(this, 2))
}
