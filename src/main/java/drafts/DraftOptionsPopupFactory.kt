/*
 * Builds and immediately shows the draft options popup below an anchor view. It inflates the
 * options layout and checks that both buttons exist. Each button is wired to dismiss the window
 * and then run its callback, and the shown window is returned. A missing button raises an
 * exception instead.
 */
package drafts

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import databinding.PopupOptionsBinding
import app.gallery.host.PopupWindowFactory
import util.ViewUtils

class DraftOptionsPopupFactory : PopupWindowFactory {

    override fun create(
        parent: View,
        anchor: View,
        doOnFirstAction: () -> Unit,
        doOnSecondAction: () -> Unit,
    ): PopupWindow {
        val view = LayoutInflater.from(parent.context).inflate(2131558588, null, false)
        // missingId tracks the lookup in progress, so the exception below names the first button
        // that was not found.
        var missingId = 2131362171
        val deleteButton = view.findViewById<TextView?>(2131362171)
        if (deleteButton != null) {
            missingId = 2131362172
            val editButton = view.findViewById<TextView?>(2131362172)
            if (editButton != null) {
                val layout = view as FrameLayout
                PopupOptionsBinding()
                val window = PopupWindow(anchor.context).apply {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    contentView = layout
                    isOutsideTouchable = true
                    // DismissPopupAction with types 0 and 1 dismisses the window before running
                    // the callback, so the popup is already closed when the callback runs.
                    ViewUtils.setClickListener(editButton, DismissPopupAction(this, doOnFirstAction, 0))
                    ViewUtils.setClickListener(deleteButton, DismissPopupAction(this, doOnSecondAction, 1))
                    // Width is half the physical screen width in pixels, e.g. 1080 px gives 540.
                    width = (Resources.getSystem().displayMetrics.widthPixels * 0.5f).toInt()
                }
                val coordinates = IntArray(2)
                anchor.getLocationOnScreen(coordinates)
                // The popup's top-left corner goes at the anchor's left edge, just below its
                // bottom, in screen coordinates.
                val point = Point(coordinates[0], coordinates[1] + anchor.height)
                window.showAtLocation(parent, Gravity.NO_GRAVITY, point.x, point.y)
                return window
            }
        }
        // Reached only when a button lookup returned null; the message carries that view's
        // resource name.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }
}
