package overlay

/**
 * The effects' sync state that the overlay's wait dialog stands for while it shows
 * (EditorOverlayView.updateEffectSyncData); the overlay reads nothing from it.
 */
class EffectSyncState
