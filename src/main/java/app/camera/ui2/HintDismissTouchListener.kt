package app.camera.ui2

import android.view.MotionEvent
import android.view.View
import androidx.core.view.isGone
import app.databinding.RecyclerItemBinding
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView
import gesture.TouchHandler

class HintDismissTouchListener(
    private val hintHolder: RecyclerItemBinding,
    private val overlayView: WeathermanOverlayView,
    private val touchHandler: TouchHandler
) : View.OnTouchListener {

    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean = with(overlayView) {
        // The hint is hidden on every touch, even one that is not forwarded.
        hintHolder.root.isGone = true
        // A null b0 counts as a match. Returning true consumes the event, and a null event throws.
        val isTarget = b0?.let { it == v } ?: true
        if (isTarget) {
            touchHandler.handle(event!!)
        }
        isTarget
    }
}
