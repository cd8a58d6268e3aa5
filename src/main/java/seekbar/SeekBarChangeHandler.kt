package seekbar

import android.widget.SeekBar
import app.videoeditor.DrawBottomSheet
import app.videoeditor.DrawValueType

/**
 * The draw sheet's value slider: its 1..100 position sets the brush size (4..100) or opacity
 * (25..255), whichever the sheet edits, the inverse of DrawBottomSheet.updateProgressBar.
 */
class SeekBarChangeHandler(private val kind: Int, private val sheet: DrawBottomSheet) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        sheet.invalidateProgressText(progress)
        if (!fromUser) return
        val params = sheet.params
        sheet.params = when (sheet.valueType) {
            DrawValueType.SIZE -> params.copy(size = ((progress - 1) * 96 / 99 + 4).toFloat())
            DrawValueType.OPACITY -> params.copy(opacity = (progress - 1) * 230 / 99 + 25)
        }
        sheet.notifyParamsChanged(false)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
