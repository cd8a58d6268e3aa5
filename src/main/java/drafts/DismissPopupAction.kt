package drafts

import android.view.View
import android.widget.PopupWindow

/**
 * Action to handle popup actions
 */
class DismissPopupAction(
    private val popupWindow: PopupWindow,
    private val action: () -> Unit,
    private val type: Int,
) : (View) -> Unit {

    /**
     * Same as the primary constructor with the first two arguments in the other order.
     */
    constructor(action: () -> Unit, popupWindow: PopupWindow, type: Int) : this(popupWindow, action, type)

    override operator fun invoke(v: View) {
        when (type) {
            // Types 2 and 3 run the action before dismissing the popup
            2, 3 -> {
                action.invoke()
                popupWindow.dismiss()
            }

            else -> {
                // Every other type closes the popup first, so the action runs with the popup
                // already dismissed.
                popupWindow.dismiss()
                action.invoke()
            }
        }
    }
}
