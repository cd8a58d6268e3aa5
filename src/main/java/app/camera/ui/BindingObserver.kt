package app.camera.ui

import android.view.View
import app.camera.databinding.FragmentCameraBinding
import app.camera.device.CameraFacing
import app.gallery.host.OnceValue
import common.Speed

/**
 * Shows one state of [CameraViewModel] on the camera screen's controls; [kind] selects the state:
 * 0 music track selected, 1 timer countdown (seconds), 2 camera facing, 3 recording speed,
 * 4 torch lit, 5 flash on, 6 microphone muted, 7 green screen, 8 weatherman, 9 beautification
 * (an event), 10 colour effect applied.
 */
class BindingObserver(private val binding: FragmentCameraBinding, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val overlay = binding.cameraOverlayView
        val main = overlay.mainBinding
        when (kind) {
            0 -> overlay.setTrackDeleteVisibility(value == true)
            1 -> {
                val seconds = value as Int? ?: 0
                main.cameraOverlayRecordHint.visibility = if (seconds > 0) View.VISIBLE else View.GONE
                main.cameraOverlayRecordHint.text = seconds.toString()
            }
            2 -> if (value != null) overlay.setCameraFacing(value as CameraFacing)
            3 -> if (value != null) overlay.setSpeed(SpeedOption.fromSpeed(value as Speed))
            4 -> main.cameraOverlayFlashlightBtn.isSelected = value == true
            5 -> {
                overlay.flashlightEnabled = value == true
                overlay.updateFlashlightButton()
            }
            6 -> overlay.setMuteMicEnabled(value == true)
            7 -> main.cameraOverlayGreenScreenBtn.isActivated = value == true
            8 -> main.cameraOverlayWeathermanBtn.isActivated = value == true
            9 -> {
                // The event stays for the screen's own observer: only its value is read here.
                val enabled = (value as OnceValue<*>?)?.peekContent() as Boolean? ?: return
                // The screen shows it on the beauty button and puts the beauty effect on the effect player, or takes it off.
                overlay.actionCallback?.fragment?.enableBeautification(enabled)
            }
            else -> overlay.setColorEffectApplied(value == true)
        }
    }
}
