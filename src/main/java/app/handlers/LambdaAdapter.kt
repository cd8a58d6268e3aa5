/*
 * Wraps a kind and a target as a three-argument ContextHolder callback. Kinds 0 to 2 make one call
 * on the target. Every higher kind treats the arguments as a touch event plus two coordinates on a
 * CameraGesturesView. It either shows a tap indicator and sends a focus request, or passes the raw
 * event to the controller's touch listener.
 */
package app.handlers

import android.animation.AnimatorSet
import android.view.MotionEvent
import callbacks.ContextHolder
import app.camera.ui.ToggleListener
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import cameracontrol.FocusPoint
import app.ui.loading.SpacerViewFactory
import state.BaseActionState

/**
 * Adapts a stored lambda/reference into a [ContextHolder] invocation.
 */
class LambdaAdapter(val kind: Int, val target: Any?) : ContextHolder {

    /**
     * Builds a kind 1 adapter with mutex as target; invoking it clears the field reached through
     * g, then calls e with null.
     */
    constructor(mutex: Qf.c_2, owner: Qf.b_2) : this(1, mutex)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> { (target as BaseActionState).invoke(p1 as Throwable); Unit }
        1 -> { val receiver = target as Qf.c_2; Qf.c_2.g.set(receiver, null); receiver.e(null); Unit }
        2 -> { (target as Qf.g_2).b(); Unit }
        else -> {
            val receiver = target as CameraGesturesView
            val x = p1 as MotionEvent
            val y = p2 as Float
            val extra = p3 as Float
            // Nothing happens when d is null or the fragment is not resumed.
            receiver.d?.let {
                val view = (it as ToggleListener)
                val fragment = view.owner
                val flags = fragment.cameraViewHolder
                if (fragment.isResumed) {
                    val binding = fragment.getBinding()
                    // With exposure unlocked and no pending result, the tap focuses. Otherwise the
                    // raw event goes to the touch listener, if one is set.
                    if (!fragment.exposureLocked && !fragment.waitingForResult) {

                        // show the tap indicator at the touch point
                        val context = fragment.context
                        if (context != null) {
                            val view1 = (flags.value as SpacerViewFactory).createView(context)
                            val receiver = (flags.value as SpacerViewFactory)
                            (receiver.viewLazy.value as AnimatorSet).cancel()
                            // Half the measured width offsets both axes, so the indicator is
                            // centred on the point given by the second and third arguments.
                            val x0 = view1.measuredWidth / 2
                            view1.x = y.toFloat() - x0
                            view1.y = extra.toFloat() - x0
                            (receiver.viewLazy.value as AnimatorSet).start()
                        }
                        val viewModel = fragment.getViewModel()
                        val screenWidth = binding.previewView.width
                        val screenHeight = binding.previewView.height
                        viewModel.cameraHolder.getController().getHandler()?.let {
                            // The focus point carries the tap coordinates and the preview size; no
                            // message is sent when the handler is null.
                            val obtainedMessage = it.obtainMessage(12, FocusPoint(y.toFloat(), extra.toFloat(), screenWidth, screenHeight))
                            it.sendMessage(obtainedMessage)
                        }
                    } else {
                        fragment.getViewModel().cameraHolder.getController().touchListenerSource.get()?.onTouch(binding.previewView, x)
                    }
                }
            }
            Unit
        }
    }
}
