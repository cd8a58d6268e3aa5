package app.photoeditor

import android.widget.SeekBar

/**
 * Hands each progress change of a seek bar, the user's or the code's, to [onPositionChanged]; the start and the end of a
 * drag go to [tracking] (the photo editor's slider: the end stores the value).
 */
class SeekBarListener(val tracking: SeekBar.OnSeekBarChangeListener? = null, val onPositionChanged: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = onPositionChanged(progress)

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        tracking?.onStartTrackingTouch(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        tracking?.onStopTrackingTouch(seekBar)
    }
}
