package pickerui

import android.view.View
import pickerpopup.ColorPickerPopup

/** Joins a colour picker popup to the view that opens it. */
object ColorPickerViews {

    /** A tap on [anchor] opens [popup] below it; each colour picked there goes to [onPicked]. */
    fun bind(anchor: View, popup: ColorPickerPopup, onPicked: (Int) -> Unit) {
        popup.picker.onColorSelectedCallback = onPicked
        anchor.setOnClickListener { popup.showAsDropDown(anchor) }
    }
}
