/*
 * Builds a popup with two buttons and shows it at once, returning the window already on screen.
 * Each button is bound through DismissPopupAction with one of the two callbacks. The popup is
 * sized from the full display width and placed at the anchor's screen x. Its top sits below the
 * anchor by the anchor's height plus a dimension resource.
 */
package app.editor3

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import app.databinding.PopupDiscardChangesBinding
import app.gallery.host.PopupWindowFactory
import app.utils.bindClick
import drafts.DismissPopupAction

class DiscardChangesPopupFactory : PopupWindowFactory {
    override fun create(
        parent: View,
        anchor: View,
        doOnFirstAction: () -> Unit,
        doOnSecondAction: () -> Unit
    ): PopupWindow {
        // Inflating with a null parent and attachToRoot false leaves the root free to become the
        // popup's content view.
        val binding = PopupDiscardChangesBinding.inflate(
            LayoutInflater.from(parent.context),
            null,
            false
        )

        return PopupWindow(anchor.context).apply {
            // A transparent drawable keeps the layout's own background visible while giving the
            // window the background that outside-touch handling works with.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            contentView = binding.root
            isOutsideTouchable = true

            binding.editorDiscardChangesButton.bindClick(DismissPopupAction(this, doOnFirstAction, 2))
            binding.editorUpdateDraftButton.bindClick(DismissPopupAction(this, doOnSecondAction, 3))

            // System display metrics give the whole screen width, not the window's; for example
            // 1080 px times 0.65 gives 702 px.
            width = (Resources.getSystem().displayMetrics.widthPixels * 0.65f).toInt()

            // Place the popup just below the anchor, shifted down by a fixed margin
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // Example: anchor top at y 400, height 120, margin 16 px gives a popup top of 536.
            val offsetY = location[1] + anchor.height + anchor.context.resources.getDimensionPixelSize(2131165388)
            // NO_GRAVITY makes the x and y values absolute screen coordinates.
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], offsetY)
        }
    }
}
