package app.camera.ui2

import android.view.View
import app.camera.ui2.CameraActionCallback
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.google.android.gms.internal.auth.i_2

/**
 * Kind 0 takes a setting id Int, kind 1 a Long time value, and every other kind a View.
 */
internal class CameraOverlayCallback(
    private val overlayView: CameraOverlayView,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val settingId = value as Int
                val callback = overlayView.N0
                // Does nothing until N0 is set. An N0 that is not a CameraActionCallback fails the
                // cast.
                if (callback != null) {
                    (callback as CameraActionCallback).cameraFragment.viewModel.setCameraSetting(settingId)
                }
            }

            1 -> {
                val time = value as Long
                val showTime = overlayView.i1
                if (showTime && showTime) {
                    // When d1 is null the label is set to an empty string.
                    overlayView.b0.A.text = overlayView.d1?.let { i_2.j(it, time) } ?: ""
                }
            }

            else -> {
                value as View
                val callback = overlayView.N0
                if (callback != null) {
                    val host = (callback as CameraActionCallback).cameraFragment.host
                    // Fragment.host is null while the fragment is detached, and the tap is then
                    // ignored.
                    if (host != null) {
                        (host as WelveFenActivity).m0()
                    }
                }
            }
        }
    }
}
