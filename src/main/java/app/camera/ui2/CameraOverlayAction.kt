/*
 * Runs one overlay action, chosen by kind, when invoked with no arguments. Kind 0 turns on record
 * hold. Kind 1 requests a capture through the fragment's view model and render handler. Kind 2
 * hides the record hint, and any other kind hides the effects hint.
 */
package app.camera.ui2

import android.os.Handler
import android.view.View
import androidx.lifecycle.Lifecycle
import app.camera.ui.CaptureState
import com.fenriro.android.sdk.camera.RenderHandler
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

internal class CameraOverlayAction(
    private val overlayView: CameraOverlayView,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> overlayView.recordHoldEnabled = true
            1 -> {
                val callback = overlayView.actionCallback
                if (callback != null) {
                    val fragment = callback.fragment
                    // A capture is requested only while the fragment is at least resumed; in any
                    // earlier state the call does nothing.
                    if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        val viewModel = fragment.viewModel
                        // The capture state becomes REQUESTED before the controller is checked, so
                        // it stays set even when no controller is returned.
                        viewModel.captureState = CaptureState.REQUESTED
                        val controller = viewModel.sdkManagerProvider.get().c()
                        if (controller != null) {
                            // A controller that is not a RenderHandler makes this cast throw
                            // ClassCastException; message code 5 is obtained from and queued on
                            // that same handler.
                            val handler: Handler = controller as RenderHandler
                            handler.sendMessage(handler.obtainMessage(5))
                        }
                    }
                }
            }
            2 -> overlayView.mainBinding.cameraOverlayRecordHint.visibility = View.INVISIBLE
            else -> overlayView.mainBinding.cameraOverlayEffectsHint.visibility = View.INVISIBLE
        }
    }
}
