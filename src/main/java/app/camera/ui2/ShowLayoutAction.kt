/*
 * Makes the given LinearLayout visible when invoked; every kind value has that same effect.
 */
package app.camera.ui2

import android.view.View
import android.widget.LinearLayout

internal class ShowLayoutAction(
    private val layout: LinearLayout,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> layout.visibility = View.VISIBLE
            else -> layout.visibility = View.VISIBLE
        }
    }
}
