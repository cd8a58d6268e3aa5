/*
 * Routes touch events to one of several targets by `mode`, casting `target` to the type that mode
 * expects. Mode 0 tracks tap timing on UP events. Mode 3 maps a DOWN to the child under the
 * finger. Mode 5 hands the event to PipetteView.a, and any other mode forwards it to the
 * container's k0. The return value tells the view whether the event is consumed: modes 3 and 5
 * always consume it, and the others never do.
 */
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
import app.effects.media.ActionPerIntervalHandlerImpl
import app.timeline2.TimelinePointersView
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import com.fenriro.sdk.veui.ui.widget.PipetteView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import com.google.android.gms.internal.auth.n_2
import effects.EffectPickerCallback
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch

class DispatchingTouchListener(
    val mode: Int,
    val target: Any,
) : View.OnTouchListener {

    @Suppress("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                val callback = target as AeCallback
                if (event.action == MotionEvent.ACTION_UP) {
                    val diff = System.currentTimeMillis() - callback.lastTapTime
                    // `armed` stays true only if the previous UP was within 300 ms. For example,
                    // taps at 1000 and 1200 ms give a diff of 200 and keep it set, while a 400 ms
                    // gap or a negative diff clears it before onTap runs.
                    if ((diff in 0..300).not()) {
                        callback.armed = false
                    }
                    callback.onTap()
                    // After onTap, `armed` is set again and the time is stored, so the next UP is
                    // measured from this tap.
                    callback.armed = true
                    callback.lastTapTime = System.currentTimeMillis()
                }
            }
            3 -> {
                val view = target as ItemPickerView

                if (event.action == MotionEvent.ACTION_DOWN) {
                    val foundView = view.children.firstOrNull { child ->
                        with(Rect()) {
                            // getHitRect fills in the child's bounds in its parent's coordinates,
                            // and these are checked against the event's local x and y truncated to
                            // ints.
                            child.getHitRect(this)
                            contains(event.x.toInt(), event.y.toInt())
                        }
                    }
                    return if (foundView != null) {
                        val tag = foundView.tag
                        view.setSelectedByTag(tag)
                        view.d?.onViewClicked(foundView)
                        true
                    } else {
                        // A DOWN outside every child, and every non-DOWN event, is still consumed,
                        // so none of them reach other handlers.
                        true
                    }
                } else return true
            }
            5 -> {
                PipetteView.a(target as PipetteView, event)
                return true
            }
            else -> {
                val container = target as TimelineVideoContainerView
                container.k0.onTouchEvent(event)
            }
        }
        return false
    }
}
