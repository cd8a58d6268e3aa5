/*
 * Handles one overlay value, chosen by kind, when invoked with a single argument. Kind 0 passes a
 * setting id to the view model. Kind 1 writes a recording time into the label. Any other kind
 * takes a View and calls the host activity. Each branch casts the value first, so a value of the
 * wrong type throws ClassCastException.
 */
package app.camera.ui2

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.auth.i_2

internal class CameraOverlayCallback(
    private val overlayView: CameraOverlayView,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The value must be an Int here; a null or any other type fails the cast.
                val settingId = value as Int
                val callback = overlayView.actionCallback
                // Does nothing until the action callback is set.
                if (callback != null) {
                    callback.fragment.viewModel.setCameraSetting(settingId)
                }
            }

            1 -> {
                val time = value as Long
                val showTime = overlayView.showRecordingTime
                // The label changes only while recording time display is enabled; otherwise the
                // time value is dropped.
                if (showTime && showTime) {
                    // Without a timeline formatter the label is set to an empty string.
                    overlayView.mainBinding.cameraOverlayRecordingTime.text = overlayView.timeLineDurationFormatter?.let { i_2.j(it, time) } ?: ""
                }
            }

            else -> {
                // The view itself is not used; the cast only requires that the value is a View.
                value as View
                val callback = overlayView.actionCallback
                if (callback != null) {
                    val host = callback.fragment.host
                    // Nothing happens when the fragment has no host; a host of any other activity
                    // type fails the cast below.
                    if (host != null) {
                        (host as WelveFenActivity).m0()
                    }
                }
            }
        }
    }
}
