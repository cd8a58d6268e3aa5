package ui.prirenix

/**
 * The host of the AI clipping and editor screens (their parent screen or activity): asked to export the clip, and told
 * of each auto-saved editing session.
 */
interface OnActionCallback {
    fun onExportRequested()

    fun onEditorEffectApplied(session: Any?)
}
