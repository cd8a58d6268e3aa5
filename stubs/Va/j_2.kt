// Stand-in for a shortened Material class (package-private in com.google.android.material.textfield): the dropdown
// menu's end-icon delegate. [l_2] whether the field has focus, [m] whether the popup was just dismissed,
// [q] refreshes the icon's drawable state, [t] checks or unchecks the icon.
package Va

import com.google.android.material.internal.CheckableImageButton

class j_2(d: CheckableImageButton) : o_2(d) {
    var l_2 = false
    var m = false

    fun q() {
        d.isActivated = l_2
        d.refreshDrawableState()
    }

    fun t(checked: Boolean) {
        (d as CheckableImageButton).isChecked = checked
    }
}
