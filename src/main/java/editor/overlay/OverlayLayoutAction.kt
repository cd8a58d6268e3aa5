/*
 * Applies one of several overlay layout changes chosen by kind, run as a no-argument function.
 * Kinds 2 and 5 show the auto-cut music panel or the visual and time effects panel and turn
 * gestures and navigation buttons off. Kinds 0 and 4 hide those panels and turn both back on. Kind
 * 1 hides the auto-cut panel and relayouts, while kind 3 or any unlisted value only relayouts; all
 * three make navigation clickable again.
 */
package editor.overlay

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import databinding.ViewEditorOverlayBinding

class OverlayLayoutAction(
    val kind: Int,
    val binding: ViewEditorOverlayBinding,
    val overlayView: EditorOverlayView
) : () -> Unit {

    override fun invoke() {
        val i = overlayView
        val e = binding
        when (kind) {
            0 -> {
                e.editorVisualAndTimeEffectsParentView.visibility = View.INVISIBLE
                i.setEnableGestures(true)
                i.setNavigationButtonsClickable(true)
            }
            1 -> {
                e.editorAutoCutMusicParentView.visibility = View.INVISIBLE
                // requestLayout remeasures the root and invalidate redraws it after the panel is
                // hidden.
                e.root.requestLayout()
                e.root.invalidate()
                i.setNavigationButtonsClickable(true)
            }
            2 -> {
                e.editorAutoCutMusicParentView.visibility = View.VISIBLE
                i.updateViewsVisibility(true)
                i.setEnableGestures(false)
                i.setNavigationButtonsClickable(false)
            }
            3 -> {
                e.root.requestLayout()
                e.root.invalidate()
                i.setNavigationButtonsClickable(true)
            }
            4 -> {
                e.editorAutoCutMusicParentView.visibility = View.INVISIBLE
                i.setEnableGestures(true)
                i.setNavigationButtonsClickable(true)
            }
            5 -> {
                e.editorVisualAndTimeEffectsParentView.visibility = View.VISIBLE
                i.visualEffectsAdapter.run {
                    // The effects list is emptied, and the adapter told that all its data changed,
                    // before the panel is shown.
                    items = emptyList()
                    notifyDataSetChanged()
                }
                i.updateViewsVisibility(true)
                i.setEnableGestures(false)
                i.setNavigationButtonsClickable(false)
            }
            else -> {
                e.root.requestLayout()
                e.root.invalidate()
                i.setNavigationButtonsClickable(true)
            }
        }
    }
}
