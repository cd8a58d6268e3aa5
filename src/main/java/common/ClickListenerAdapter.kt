package common

import android.os.SystemClock
import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Click listeners of the editor overlay, by kind: 17, the effects panel's left (back) button, which
 * discards the panel's current state; any other kind runs the action given as [second] on the
 * clicked view, after marking the touch on the overlay [first] so that touches within its debounce
 * time are held back.
 */
class ClickListenerAdapter(private val kind: Int, private val first: Any?, private val second: Any?) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            17 -> (second as EditorOverlayView).discardCurrentState()
            else -> {
                (first as EditorOverlayView).lastTouchTime = SystemClock.elapsedRealtime()
                (second as (View) -> Unit)(v)
            }
        }
    }
}
