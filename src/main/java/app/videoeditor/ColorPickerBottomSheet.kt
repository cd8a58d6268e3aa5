/*
 * Shows a color seek bar with a preview swatch and reports the chosen color through callback.
 * Moving the bar repaints the picker with the bar's current color. The primary header view passes
 * that color to onCloseAction with false, and the secondary view passes it with true. When
 * callback is null, both taps do nothing. The base class's close request is overridden to do
 * nothing.
 */
package app.videoeditor

import android.os.Bundle
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.fenriro.sdk.veui.R
import app.databinding.ColorPickerBinding

class ColorPickerBottomSheet : BaseDialogFragment(R.layout.bnb_layout2_colorpickerview) {

    private val binding by com.bumptech.glide.e_2.V(this) { ColorPickerBinding.bind(it) }
    var callback: TextPanelCallbacks? = null

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        with(binding) {
            (colorRow.tertiaryView as TextView).text = getString(R.string.bnb_editor_color_picker_screen_title)
            root.layoutParams =
                (root.layoutParams as ViewGroup.LayoutParams).apply { height = themeResource }
            root.also(::setMotionListener)

            colorRow.primaryView.setOnClickListener {
                callback?.onCloseAction(colorSeekBar.currentColor, false)
            }

            colorRow.secondaryView.setOnClickListener {
                callback?.onCloseAction(colorSeekBar.currentColor, true)
            }

            // listener is a property initialised when the fragment is constructed, so it is
            // already set here even though it is declared below.
            colorSeekBar.setOnSeekBarChangeListener(listener)

            // The listener fires only on later progress changes, so the starting color is painted
            // once here.
            binding.colorPicker.setColor(binding.colorSeekBar.currentColor)
        }
    }

    private val listener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The color is read from currentColor rather than derived from progress, so the swatch
            // always shows the bar's own color.
            val color = binding.colorSeekBar.currentColor
            binding.colorPicker.setColor(color)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    override fun onCloseRequested() {
        // disable default behaviour
    }

    override fun isDismissible(): Boolean {
        return true
    }

    companion object
}
typealias ColorV2BottomSheet = ColorPickerBottomSheet
