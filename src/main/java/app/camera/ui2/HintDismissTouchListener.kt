package app.camera.ui2

import android.view.MotionEvent
import android.view.View
import androidx.core.view.isGone
import app.databinding.WeathermanOverlayBinding
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView
import gesture.TouchHandler

class HintDismissTouchListener(
    private val hintHolder: WeathermanOverlayBinding,
    private val overlayView: WeathermanOverlayView,
    private val touchHandler: TouchHandler
) : View.OnTouchListener {

    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean = with(overlayView) {
        // The hint is hidden on every touch, even one that is not forwarded.
        hintHolder.hint.isGone = true
        // A null camera overlay view counts as a match. Returning true consumes the event, and a
        // null event throws.
        val isTarget = this.overlayView?.let { it == v } ?: true
        if (isTarget) {
            touchHandler.handle(event!!)
        }
        isTarget
    }
}
