package app.ui

import android.view.View
import app.videoeditor.CaptionsBottomSheet
import captions.CaptionsActionCallback

/**
 * The V2 captions sheet's style row: the style, colour (prefix icon) and font (bold icon) buttons
 * open or close their lists; align and fill step the row's alignment and fill, and a changed style
 * is applied to every caption; done goes back from style editing.
 */
class CaptionsStyleCallback(private val sheet: CaptionsBottomSheet) : CaptionsActionCallback {

    private fun applyStyle() = sheet.onStyleChanged()

    override fun onPrefixClicked() = onColorClicked()

    override fun onStyleClicked() =
        sheet.showTextStyles(!sheet.binding.captionsStyleView.binding.style.isActivated)

    override fun onAlignClicked() {
        val row = sheet.binding.captionsStyleView
        row.currentTextAlignment = row.currentTextAlignment.next()
        onTextAlignmentChanged()
    }

    override fun onFillClicked() {
        val row = sheet.binding.captionsStyleView
        row.textFillBackground = !row.textFillBackground
        onTextFillBackgroundChanged()
    }

    override fun onBoldClicked() = onFontClicked()

    override fun onFontClicked() = sheet.showTypefaces(sheet.binding.fourthList.visibility != View.VISIBLE)

    override fun onColorClicked() = sheet.showColorPicker(sheet.binding.thirdList.visibility != View.VISIBLE)

    override fun onTextAlignmentChanged() = applyStyle()

    override fun onTextFillBackgroundChanged() = applyStyle()

    override fun onDoneClicked() = sheet.handleBack()
}
