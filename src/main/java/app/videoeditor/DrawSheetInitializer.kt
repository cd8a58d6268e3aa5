package app.videoeditor

import pickerpopup.ColorPickerPopup

/**
 * Builds the draw sheet's colour picker popup on first use (kind 1): a square field half as wide
 * as the screen, whose hue starts at the brush's colour.
 */
class DrawSheetInitializer(private val kind: Int, private val sheet: DrawBottomSheet) : () -> ColorPickerPopup {
    override fun invoke(): ColorPickerPopup =
        ColorPickerPopup(sheet.requireContext(), sheet.resources.displayMetrics.widthPixels / 2)
            .apply { picker.setColor(sheet.params.color) }
}
