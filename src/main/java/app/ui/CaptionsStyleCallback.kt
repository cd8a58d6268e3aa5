package app.ui

import android.view.View
import app.captions.model.CaptionsReady
import app.videoeditor.CaptionsBottomSheet
import captions.CaptionsActionCallback
import captions.CaptionsStyleClickHandler

/**
 * What the captions sheet does with its style row's buttons: the style, font and colour buttons
 * open or close their lists; align and fill change the row (as CaptionsStyleClickHandler does), and
 * every change of alignment or fill restyles the captions; Done keeps the style and ends the editing.
 * The captions style holds no prefix or weight, so those buttons change nothing.
 */
class CaptionsStyleCallback(private val sheet: CaptionsBottomSheet) : CaptionsActionCallback {
    private val row get() = sheet.binding.captionsStyleView
    private val panel get() = sheet.binding

    override fun onPrefixClicked() = Unit

    override fun onStyleClicked() = sheet.showTextStyles(panel.listE.visibility != View.VISIBLE)

    override fun onAlignClicked() = CaptionsStyleClickHandler(row, 2)(row)

    override fun onFillClicked() = CaptionsStyleClickHandler(row, 3)(row)

    override fun onBoldClicked() = Unit

    override fun onFontClicked() = sheet.showTypefaces(panel.fourthList.visibility != View.VISIBLE)

    override fun onColorClicked() = sheet.showColorPicker(panel.thirdList.visibility != View.VISIBLE)

    override fun onTextAlignmentChanged() = sheet.onStyleChanged()

    override fun onTextFillBackgroundChanged() = sheet.onStyleChanged()

    override fun onDoneClicked() = sheet.viewModel.onBottomSheetStateChanged(CaptionsReady)
}
