package app.photoeditor

import android.widget.SeekBar

/** Hands each progress change of a seek bar, the user's or the code's, to [onPositionChanged]. */
class SeekBarListener(val onPositionChanged: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = onPositionChanged(progress)

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
