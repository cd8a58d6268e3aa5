// Stand-in for a shortened Material class (package-private in com.google.android.material.textfield): the clear-text
// end-icon delegate. [u] whether the icon should show (the field has focus and holds text), [t] shows or hides it.
package Va

import android.view.View
import android.widget.EditText

class d_2(d: View, val editText: EditText) : o_2(d) {
    fun u(): Boolean = editText.hasFocus() && editText.text.isNotEmpty()

    fun t(visible: Boolean) {
        d.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
