/*
 * Drops clicks that arrive within intervalMillis of the last accepted click. With 500, a click 300
 * ms after an accepted one is ignored, and ignored clicks do not restart the wait.
 */
package app.gallery.host

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private val intervalMillis: Int,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMillis) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        onSafeCLick(v)
    }
}
