package overlay

import android.widget.SeekBar
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import databinding.ViewEditorOverlayBinding

/**
 * The editor overlay's sliders: kind 0 the LUT intensity, 1 the recommended music's volume, any
 * other kind the voice-over volume. Each shows the value it is moved to.
 */
class OverlaySeekBarListener(
    private val kind: Int,
    private val binding: ViewEditorOverlayBinding,
    private val overlay: EditorOverlayView,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> binding.lutIntensityValue.text = progress.toString()
            1 -> overlay.setVolumeText(binding.musicVolumeValue, progress)
            else -> overlay.setVolumeText(binding.voiceOverVolumeValue, progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
