/*
 * Handles the text-actions view's button clicks according to the integer given at construction. 0
 * forwards the click to the fourth button, 1 steps the text alignment to its next value, and any
 * other number toggles the filled background. The last two report the new value through
 * actionCallback before redrawing the icons, so the icons always match the state just sent.
 */
package app.videoeditor

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView

internal class TextActionsClickListener(
    val textActionsView: EditorV2TextActionsView,
    val action: Int
) : (View) -> Any {

    override fun invoke(view: View): Any {
        return when (action) {
            0 -> textActionsView.binding.fourth.callOnClick()
            1 -> {
                textActionsView.currentTextAlignment = textActionsView.currentTextAlignment.next()
                textActionsView.actionCallback?.onSourceChanged(textActionsView.currentTextAlignment)
                textActionsView.updateIcons()
                Unit
            }
            else -> {
                textActionsView.textFillBackground = !textActionsView.textFillBackground
                textActionsView.actionCallback?.onLoadingChanged(textActionsView.textFillBackground)
                textActionsView.updateIcons()
                Unit
            }
        }
    }
}
