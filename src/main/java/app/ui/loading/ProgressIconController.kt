/*
 * Turns recording states and recording events into icon images and animations on the
 * RecordButtonView in stateView. For each handled case it sets a drawable on the view's iconView
 * and then starts an animation, wrapping a callback that points back at this controller when an
 * end action is needed. All view access goes through stateView?, so until a view is attached every
 * call is a silent no-op. States or events not handled explicitly throw
 * NoWhenBranchMatchedException.
 */
package app.ui.loading

import app.camera.effects.RecordingAnimationProvider
import app.camera.effects.RecordingEmptyEvent
import app.camera.effects.RecordButtonState
import app.camera.effects.RecordingProgressEvent
import app.camera.effects.RecordingStartEvent
import app.captions2.DelayedCallback
import app.export.ObjectFactory
import app.loading.DispatchFunction0
import app.videoeditor.DispatchingLambda
import recordbutton.RecordActionCallback
import recordbutton.RecordButtonView

class ProgressIconController : RecordingAnimationProvider {

    /**
     * Has to be attached before applyState or applyTransition will show anything; while it stays
     * null both methods change nothing.
     */
    var stateView: RecordButtonView? = null
    var onPauseAction: (() -> Unit)? = null
    var onStopAction: (() -> Unit)? = null
    var onProgressAction: ((Boolean) -> Unit)? = null

    override fun applyState(recordingState: RecordButtonState) {
        // Only these four states are handled; any other RecordButtonState throws
        // NoWhenBranchMatchedException.
        when (recordingState) {
            RecordButtonState.IDLE -> {
                stateView?.setInnerViewState(false)
            }

            RecordButtonState.STARTED -> {
                // The index passed to IconEndCallback tells the cases apart: 0 here, 1 for PAUSED
                // and 2 for a progress event.
                val action = IconEndCallback(this, 0)
                stateView?.run {
                    val layout_id = 2131230897

                    val icon = iconView

                    // The image is set before the animation starts, so the animation plays on the
                    // new drawable.
                    icon.setImageResource(layout_id)

                    RecordButtonView.setIconAnimationAndStart(
                        this,
                        icon,
                        DispatchFunction0(13, action),
                        2,
                    )
                }
            }

            RecordButtonState.RECORDING -> {
                stateView?.let { view ->
                    val layout_id = 2131230898

                    val icon = view.iconView

                    icon.setImageResource(layout_id)

                    // Unlike the other states, RECORDING passes no end callback and uses 6 as the
                    // last argument instead of 2.
                    RecordButtonView.setIconAnimationAndStart(
                        view,
                        icon,
                        null,
                        6,
                    )
                }
            }

            RecordButtonState.PAUSED -> {
                val action = IconEndCallback(this, 1)
                stateView?.run {
                    val layout_id = 2131230899

                    val icon = iconView

                    icon.setImageResource(layout_id)

                    RecordButtonView.setIconAnimationAndStart(
                        this,
                        icon,
                        DelayedCallback(action, 2),
                        2,
                    )
                }
            }
            // STOPPED shows the same drawable id as PAUSED; its end action is an ObjectFactory
            // rather than a callback into this controller.
            RecordButtonState.STOPPED -> {
                stateView?.let {
                    val duration = RecordButtonView.animationDuration
                    val onEnd = ObjectFactory(14)
                    val icon = it.iconView

                    icon.setImageResource(2131230899)

                    RecordButtonView.setIconAnimationAndStart(
                        it,
                        icon,
                        DelayedCallback(onEnd, 2),
                        2,
                    )
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * The two events that carry no payload switch only the inner view state or the icon; a
     * progress event also depends on its duration.
     */
    fun applyTransition(transition: com.bumptech.glide.c_2) {
        when (transition) {
            is RecordingStartEvent -> {
                // The start event sets the inner state to true; IDLE in applyState is the only
                // place that sets it back to false.
                stateView?.setInnerViewState(true)
            }

            is RecordingProgressEvent -> {
                // A duration of 0 or below changes nothing, so a progress event with duration 0L
                // leaves the icon as it was.
                if (transition.duration > 0L) {
                    stateView?.run {
                        val action = IconEndCallback(this@ProgressIconController, 2)

                        val layout_id = 2131230900

                        val icon = iconView

                        icon.setImageResource(layout_id)

                        RecordButtonView.setIconAnimationAndStart(
                            this,
                            icon,
                            DispatchFunction0(12, action),
                            2,
                        )
                    }
                }
            }

            is RecordingEmptyEvent -> {
                stateView?.run {
                    // The same lambda backs both RecordActionCallbacks, which differ only by
                    // index, 0 or 1.
                    val action = DispatchingLambda(17, this@ProgressIconController)
                    val layout_id = 2131230901

                    val icon = iconView

                    icon.setImageResource(layout_id)

                    RecordButtonView.setIconAnimation(
                        icon,
                        RecordActionCallback(action, 0),
                        RecordActionCallback(action, 1),
                    )
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
