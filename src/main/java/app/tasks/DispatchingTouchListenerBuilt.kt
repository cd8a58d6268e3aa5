package app.tasks

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.viewModelScope
import app.camera.ui.CameraStateAction
import app.camera.ui.VideoRecordingMode
import app.camera.ui2.CameraOverlayCallback
import app.editor3.EditorFragment
import app.editor3.applyEffect
import app.effects.media.ActionPerIntervalHandlerImpl
import app.timeline2.TimelinePointersView
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import com.google.android.gms.internal.auth.n_2
import effects.EffectPickerCallback
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import app.timeline2.TimelineDragTouchListener

/**
 * The built part of the merged DispatchingTouchListener (DispatchingTouchListener.kt keeps the modes nothing
 * constructs and is left out of the build, README): one listener class serves several views, mode picks the branch
 * and what target is cast to; only the modes that the tree's callers construct are here, moved unchanged: 1 (the
 * V2 timeline's own touches), 2 (the camera overlay's record button), 4 (an effect tile of the effect picker) and 6
 * (the trimmer's pointer handles).
 */
class DispatchingTouchListener(
    val mode: Int,
    val target: Any,
) : View.OnTouchListener {

    @Suppress("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (mode) {
            1 -> {
                val view = target as TimelineVideoContainerV2View
                view.k0.onTouchEvent(event)
            }
            2 -> {
                val view = target as CameraOverlayView
                // The anchor view is required here; a null v throws.
                val anchor = v!!
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.recordPressTime = System.currentTimeMillis()
                        // Stamping lastActionTime on the monotonic clock makes canPerformAction refuse
                        // another action until its interval passes.
                        if ((view.actionPerIntervalHandler as ActionPerIntervalHandlerImpl).canPerformAction()) {
                            (view.actionPerIntervalHandler as ActionPerIntervalHandlerImpl).lastActionTime = SystemClock.elapsedRealtime()
                            if (view.recordingMode == VideoRecordingMode.VIDEO) {
                                view.actionCallback?.let { callback ->
                                    val viewModel = callback.fragment.viewModel
                                    viewModel.runAction(CameraStateAction(0, viewModel))
                                }
                            }
                        }
                        view.lastDragY = e_2.t(anchor).top.toFloat()
                    }
                    MotionEvent.ACTION_UP -> {
                        if (view.recordingMode == VideoRecordingMode.PHOTO) {
                            view.actionCallback?.let { callback ->
                                val viewModel = callback.fragment.viewModel
                                viewModel.runAction(CameraStateAction(2, viewModel))
                            }
                        } else if (view.recordHoldEnabled && (view.recordPressTime == -1L || System.currentTimeMillis() - view.recordPressTime > 800)) {
                            if ((view.actionPerIntervalHandler as ActionPerIntervalHandlerImpl).canPerformAction()) {
                                (view.actionPerIntervalHandler as ActionPerIntervalHandlerImpl).lastActionTime = SystemClock.elapsedRealtime()
                                view.actionCallback?.let { callback ->
                                    val viewModel = callback.fragment.viewModel
                                    viewModel.runAction(CameraStateAction(0, viewModel))
                                }
                            }
                        }
                    }
                    // Only counts moves with recordHoldEnabled set, more than one historical sample, and the
                    // finger above the anchor's top edge.
                    MotionEvent.ACTION_MOVE -> if (view.recordHoldEnabled && event.historySize > 1 && event.rawY.toInt() < e_2.t(anchor).top) {
                        // Upward drag gives a positive delta: lastDragY = 500 and rawY = 460 give delta
                        // 40, which adds 20. Dragging down subtracts.
                        val delta = view.lastDragY - event.rawY
                        val onChanged = CameraOverlayCallback(view, 0)
                        if (delta != 0f) {
                            // Accumulate the drag distance into the shared value, kept within 0..1000
                            d_2.a = delta * 0.5f + d_2.a
                            d_2.a = min(1000f, max(d_2.a, 0f))
                            // A zero delta skips both the update and the callback.
                            onChanged.invoke(d_2.a.toInt())
                        }
                        // lastDragY moves to the current position on each counted move, so the next delta
                        // covers only that move, not the whole drag.
                        view.lastDragY = event.rawY
                    }
                }
            }
            4 -> {
                val view = target as ActionableEffectView
                // While the effect is downloading, the view ignores touches entirely.
                if (view.effect.isDownloading) return false
                return when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (view.effect.isLocal()) {
                            with(view.binding.thumbnail.animate()) {
                                scaleX(view.activeScale)
                                scaleY(view.activeScale)
                                duration = 200
                                setListener(view.gestureHandler)
                                start()
                            }
                        }
                        // Returning true on DOWN is what makes the later UP or CANCEL arrive here.
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (view.effect.isLocal().not()) {
                            view.callback?.let { callback ->
                                val effect = view.effect
                                val viewModel = ((callback as EffectPickerCallback).host as EditorFragment).viewModel
                                // viewModelScope cancels the effect application if the view model
                                // is cleared first.
                                viewModel.viewModelScope.launch(EmptyCoroutineContext) {
                                    viewModel.applyEffect(effect)
                                }
                            }
                        } else {
                            view.animateScaleReset()
                            view.callback?.let { callback ->
                                (callback as EffectPickerCallback).resumePendingEffect(view.effect)
                            }
                        }

                        true
                    }
                    // Cancel undoes the same state as a release of a local effect, but never
                    // applies the effect.
                    MotionEvent.ACTION_CANCEL -> {
                        view.animateScaleReset()
                        view.callback?.let { callback ->
                            (callback as EffectPickerCallback).resumePendingEffect(view.effect)
                        }
                        true
                    }
                    else -> false
                }
            }
            6 -> {
                val view = target as TimelinePointersView
                n_2.A(view, n_2.j(v!!))

                // actionMasked drops the pointer-index bits; only the two pointer handles trigger
                // a long click.
                if (event.actionMasked == MotionEvent.ACTION_DOWN && v in listOf(view.leftPointer, view.rightPointer)) {
                    view.performLongClick()
                }
            }
        }
        return false
    }
}

// Mode 1's name: the V2 timeline hands the touches that reach the container itself to its range-drag helper, for
// the range view being dragged (the helper ignores them while no drag runs).
private val TimelineVideoContainerV2View.k0: TimelineDragTouchListener get() = touchHelper

private fun TimelineDragTouchListener.onTouchEvent(event: MotionEvent): Boolean =
    touchedView?.let { onTouch(it, event) } ?: false
