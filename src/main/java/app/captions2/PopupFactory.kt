/*
 * Builds a two-action popup window and marks which editor tool is selected. createPopup inflates a
 * layout and fills in the title, the two icons and the second label. It sizes the window from
 * dimension resources and wires each button to run its callback and then dismiss the window.
 * markSelectedItems wraps each tool in CheckableData and checks only the tool that is the same
 * instance as the selection.
 */
package app.captions2

import com.fenriro.sdk.veui.R
import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.garnerex.ListItemAdapter
import gallery.MultiTypeDiffCallback
import app.databinding.PopupActionsBinding
import app.media3.CheckableData
import app.captions2.EditorTool
import extensions.setOnClick

object PopupFactory {

    fun createPopup(
        resources: Resources,
        inflater: LayoutInflater,
        @StringRes titleRes: Int,
        @DrawableRes firstIconRes: Int,
        @StringRes secondTextRes: Int,
        @DrawableRes secondIconRes: Int,
        firstCallback: () -> Unit,
        secondCallback: () -> Unit
    ): PopupWindow {
        val binding = PopupActionsBinding.inflate(inflater, null, false)

        with(binding) {
            title.setText(titleRes)

            upperImageType.setImageResource(firstIconRes)
            subtext.setText(secondTextRes)
            lowerImageType.setImageResource(secondIconRes)
        }

        val popupWidth = resources.getDimensionPixelSize(R.dimen.popup_menu_width)
        val popupHeight = resources.getDimensionPixelSize(R.dimen.popup_menu_height)
        // The final true makes the window focusable, so it takes input while shown.
        val popupWindow = PopupWindow(binding.root, popupWidth, popupHeight, true)

        // The callback runs before dismiss, so it still sees the popup open; if it throws, the
        // window is not dismissed.
        binding.firstButton.setOnClick {
            firstCallback()
            popupWindow.dismiss()
        }
        binding.secondButton.setOnClick {
            secondCallback()
            popupWindow.dismiss()
        }

        return popupWindow
    }

    /**
     * The result keeps the receiver's order and size; an EditorTool that is equal to the selection
     * but a different instance stays unchecked.
     */
    fun ArrayList<EditorTool>.markSelectedItems(
        selectedEffect: EditorTool?
    ): ArrayList<CheckableData<EditorTool>> =
        map { item ->
            CheckableData(item, item === selectedEffect)
        } as ArrayList<CheckableData<EditorTool>>

    val defaultFactory = MultiTypeDiffCallback(15)
}

/** The editor tools, each checked when it is [selected] (by identity); none when [selected] is null. */
fun markSelectedItems(
    tools: ArrayList<EditorTool>,
    selected: EditorTool?
): ArrayList<CheckableData<EditorTool>> = with(PopupFactory) { tools.markSelectedItems(selected) }
