/*
 * Reacts to focus changes according to kind. Kind 0 shows a binding's primaryView only while
 * focused. Kind 1 calls t with u()'s result. Other kinds store the focus flag, call q, and on
 * losing focus also call t(false) and clear m.
 */
package app.ui.search

import android.view.View
import android.widget.TextView
import app.databinding.OverlayRowBinding

class SearchFocusChangeListener(val kind: Int, val view: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val binding = view as OverlayRowBinding
                val cancelButton: View = binding.primaryView as TextView
                cancelButton.visibility = if (!hasFocus) View.GONE else View.VISIBLE
            }

            1 -> {
                val delegate = view as Va.d_2
                delegate.t(delegate.u())
            }

            else -> {
                val delegate = view as Va.j_2
                delegate.l_2 = hasFocus
                delegate.q()
                // The flag is stored and q runs before this reset.
                if (!hasFocus) {
                    delegate.t(false)
                    delegate.m = false
                }
            }
        }
    }
}
