package ui.prirenix

/**
 * The AI clipping screen's host (its parent screen or activity): asked to export the clip, and told
 * of each auto-saved editing session.
 */
interface OnActionCallback {
    fun onExportRequested()

    fun onEditorEffectApplied(session: Any?)
}
