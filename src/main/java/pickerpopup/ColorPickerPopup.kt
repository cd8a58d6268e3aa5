package pickerpopup

import android.content.Context
import android.view.ViewGroup
import android.widget.PopupWindow
import com.fenriro.sdk.veui.ui.widget.PhotoshopColorPickerView

/**
 * The draw sheet's custom colour picker: a popup that holds one colour field and hands each picked
 * colour on through the picker's callback.
 */
class ColorPickerPopup(context: Context, size: Int) : PopupWindow(context) {

    val picker = PhotoshopColorPickerView(context, null)

    init {
        contentView = picker
        picker.layoutParams = ViewGroup.LayoutParams(size, size)
        width = size
        height = size
        isFocusable = true
        isOutsideTouchable = true
    }
}
