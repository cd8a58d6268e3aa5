package visualeffects

/** The visual effects list the overlay shows: the editor's effects list state. */
typealias VisualEffectsData = editorcore.EffectsListState
