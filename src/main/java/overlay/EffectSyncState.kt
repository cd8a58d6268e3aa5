package overlay

/**
 * The effects' sync state that the overlay's wait dialog stands for while it shows
 * (EditorOverlayView.updateEffectSyncData): the editor's progress kind (loading or saving).
 */
typealias EffectSyncState = app.editor.state.EditorProgress
