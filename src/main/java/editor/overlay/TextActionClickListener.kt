package editor.overlay

import android.view.View
import app.editortext.EditorTextFragment
import app.render.MultiTypeHandler
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView

/**
 * One click handler shared by the text action buttons. The action value selects the behaviour: 0
 * typeface panel, 1 color panel, 2 Done (the edit is finished), 3 alignment, and any other value background
 * fill.
 */
internal class TextActionClickListener(
    private val textActionsView: EditorTextActionsView,
    private val action: Int
) : (View) -> Unit {
    override operator fun invoke(view: View) {
        when (action) {
            0 -> {
                val handler = textActionsView.actionCallback
                if (handler != null) {
                    val fragment = (handler as MultiTypeHandler).target as EditorTextFragment
                    // The color panel closes first so only one panel is open. The typeface panel
                    // then toggles against its current visibility.
                    fragment.showColorPanel(false)
                    val typefaceParent = fragment.binding.editorTextTypefaceParentView
                    fragment.showTypefacePanel(typefaceParent.visibility != View.VISIBLE)
                }
            }
            1 -> {
                val handler = textActionsView.actionCallback
                if (handler != null) {
                    val fragment = (handler as MultiTypeHandler).target as EditorTextFragment
                    // Mirror of action 0: the typeface panel closes and the color panel toggles.
                    fragment.showTypefacePanel(false)
                    val colorParent = fragment.binding.editorTextColorParentView
                    fragment.showColorPanel(colorParent.visibility != View.VISIBLE)
                }
            }
            2 -> {
                val handler = textActionsView.actionCallback
                if (handler != null) {
                    val fragment = (handler as MultiTypeHandler).target as EditorTextFragment
                    // The flag is set before the edit is finished, and the style is applied last.
                    fragment.isTextDirty = true
                    fragment.onEditFinished()
                    fragment.applyTextStyle()
                    // Done closes the editor as its back press does.
                    fragment.onEditStarted()
                }
            }
            3 -> {
                // The alignment advances on the view even with no handler attached. Both panels
                // close before the new alignment is applied.
                textActionsView.currentTextAlignment = textActionsView.currentTextAlignment.next()
                val handler = textActionsView.actionCallback
                if (handler != null) {
                    val fragment = (handler as MultiTypeHandler).target as EditorTextFragment
                    fragment.showColorPanel(false)
                    fragment.showTypefacePanel(false)
                    fragment.applyTextAlignment()
                }
                textActionsView.updateIcons()
            }
            else -> {
                // The fill flag is flipped on the view first, so the handler receives the new
                // value read back from e0.
                textActionsView.setTextFillBackground(!textActionsView.e0)
                val handler = textActionsView.actionCallback
                if (handler != null) {
                    (handler as MultiTypeHandler).onToggleBackgroundFill(textActionsView.e0)
                }
                textActionsView.updateIcons()
            }
        }
    }
}

/**
 * The fill flag was flipped on the text actions view: the text editor (kind 19) takes its picked colour (alignmentIndex,
 * the text's own while the fill is off) again under the new flag, as a pick in its colours list does.
 */
private fun MultiTypeHandler.onToggleBackgroundFill(enabled: Boolean) {
    if (kind == 19) (target as EditorTextFragment).let { app.editortext.EditorTextConsumer(it, 2)(it.alignmentIndex) }
}
