/*
 * Drives the camera overlay from an animation's lifecycle. Start events mark the overlay's action
 * callback active. End and cancel both clear it, hide the timer container and detach the countdown
 * view's listener. On a normal end, finishOnEnd chooses between posting a new RecordingVideo state
 * to the view model and resetting the record button to STOPPED.
 */
package app.camera.ui2

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.camera.effects.RecordButtonState
import app.camera.ui.RecordingVideo
import app.gallery.host.UpdateAnimationListener
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView

class CameraOverlayAnimationListener(
    val overlay: CameraOverlayView
) : UpdateAnimationListener {

    /**
     * When true, the end of the animation posts a fresh RecordingVideo state. When false, it
     * applies RecordButtonState.STOPPED instead.
     */
    var finishOnEnd: Boolean = true

    override fun onAnimationStart(animator: Animator) {
        overlay.actionCallback?.setActive(true)
    }

    override fun onAnimationStart(animator: Animator, isReverse: Boolean) {
        overlay.actionCallback?.setActive(true)
    }

    override fun onAnimationEnd(animator: Animator) {
        overlay.actionCallback?.setActive(false)
        if (finishOnEnd) {
            overlay.actionCallback?.fragment?.viewModel?.post(RecordingVideo())
        } else {
            overlay.recordingAnimationProvider?.applyState(RecordButtonState.STOPPED)
        }
        hideTimer()
    }

    override fun onAnimationRepeat(animator: Animator) = Unit
    override fun onAnimationUpdate(animator: ValueAnimator) = Unit
    override fun onAnimationCancel(animator: Animator) {
        hideTimer()
    }

    /**
     * End and cancel share this. It makes the timer container INVISIBLE, which hides it but keeps
     * its space in the layout.
     */
    fun hideTimer() {
        overlay.actionCallback?.setActive(false)
        overlay.timerAnimationProvider?.countdownView?.setAnimatorListener(null)
        overlay.mainBinding.cameraOverlayTimerContainer.visibility = View.INVISIBLE
    }
}
