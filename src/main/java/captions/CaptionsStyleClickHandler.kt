/*
 * Routes a click on a caption style action view's button to that view's callback, picked by the
 * integer id given at construction; alignment and fill-background clicks first change the view's
 * state, then notify, then refresh its icons.
 */
package captions

import android.view.View
import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView

internal class CaptionsStyleClickHandler(
    private val view: CaptionsStyleActionView,
    private val id: Int
) : (View) -> Unit {

    override fun invoke(it: View) {
        when (id) {
            0 -> {
                view.actionCallback?.onFontClicked()
            }
            1 -> {
                view.actionCallback?.onColorClicked()
            }
            2 -> {
                // The new alignment is stored before the callback is told of the change.
                view.currentTextAlignment = view.currentTextAlignment.next()
                view.actionCallback?.onTextAlignmentChanged()
                view.updateIcons()
            }
            3 -> {
                view.textFillBackground = !view.textFillBackground
                view.actionCallback?.onTextFillBackgroundChanged()
                view.updateIcons()
            }
            else -> {
                // Any id other than 0 to 3 counts as done.
                view.actionCallback?.onDoneClicked()
            }
        }
    }
}
