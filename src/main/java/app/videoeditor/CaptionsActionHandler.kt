/*
 * Routes every callback of the captions bottom sheet through one Function1 whose integer action
 * picks a branch, so one class serves as many listeners and observers. Each branch casts the
 * untyped argument to the type its caller delivers, then updates the sheet's view model, adapters,
 * style view or preview list. The state branch maps each CaptionsBottomSheetState to one of the
 * sheet's view sets and hands it to showViews. The scroll branch moves the preview list to a
 * caption index. Style, typeface and color picks end with onStyleChanged, so the sheet redraws
 * only after the view model holds the new choice.
 */
package app.videoeditor

import android.util.Log
import app.gallery.host.DefaultStyleId
import app.gallery.host.StyleIdBase
import app.util4.SdkLog
import app.utils.LogConfig
import app.captions.model.*
import app.captions.model.CaptionsStyle
import app.captions.model.CaptionLanguageItem as LanguageItem
import app.captions.model.CaptionPosition
import app.media3.CheckableData
import languages.CaptionLanguage
import text.style.TextStyleData
import jallalio.TextTypeface

// One callback of the captions sheet; [action] picks which one.
class CaptionsActionHandler(
    val sheet: CaptionsBottomSheet,
    val action: Int
) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                // A text style group tap carries its TextStyleData wrapped in CheckableData, so
                // the wrapper is removed before the view model takes it.
                var doc = (p1 as CheckableData<*>).data
                var viewModel = sheet.viewModel
                viewModel.selectTextStyleGroup(doc as TextStyleData)
            }
            1 -> {
                val item = p1 as CheckableData<*>
                // Picking a preset style first turns off the fill background in the style view.
                sheet.binding.captionsStyleView.textFillBackground = false
                // Style id 0 marks the first color swatch. Any other id clears the color selection
                // with position -1.
                if ((item.data as StyleIdBase).id == 0L) {
                    sheet.colorAdapter.selectFirst()
                } else {
                    sheet.colorAdapter.setSelectedPosition(-1)
                }
                sheet.viewModel.selectStyle(item.data as StyleIdBase)
                // This runs after selectStyle, so onStyleChanged sees the new selection.
                sheet.onStyleChanged()
            }
            2 -> {
                val state = p1 as CaptionsBottomSheetState
                val message = "Received captions action state = $state"
                Log.d("CaptionsProcessor", message)
                // Log.d always runs. The SdkLog copy is written only while a log writer is
                // configured.
                if (LogConfig.logWriter != null) {
                    SdkLog.write("CaptionsProcessor", message)
                }
                val binding = sheet.binding
                when (state) {
                    is CaptionsProgress -> {
                        // Progress shows the processing views and writes the same progress value
                        // into the indicator and the formatted title string.
                        sheet.showViews(sheet.processingViews)
                        binding.progressIndicator.setProgress(state.progress)
                        binding.titleText.text = sheet.resources.getString(2131951803, state.progress)
                    }
                    is CaptionsInProgress -> sheet.showViews(sheet.processingViews)
                    CaptionsReady -> sheet.showViews(sheet.previewViews)
                    // The style row with its close and check; the lists beside it are shown as the style button asks.
                    CaptionsStyleEditing -> sheet.showViews(sheet.cancelledViews)
                    CaptionsLoading -> sheet.showViews(sheet.startViews)
                    CaptionsFailure.EMPTY -> sheet.showViews(sheet.noSpeechViews)
                    CaptionsFailure.ERROR -> sheet.showViews(sheet.failedViews)
                    // Nothing posts a cancelled state; the hidden and editor-only states (before a progress) show no views.
                    else -> sheet.showViews(emptySet())
                }
            }
            3 -> {
                val style = p1 as CaptionsStyle?
                if (style != null) {
                    // A null style changes nothing. Otherwise the style view takes the style's
                    // alignment and background flag.
                    sheet.binding.captionsStyleView.currentTextAlignment = style.alignment
                    sheet.binding.captionsStyleView.textFillBackground = style.hasBackground
                    // A swatch is marked only for style id 0 while the default style is selected.
                    // A nonzero id clears the color selection.
                    if (style.styleId == 0L) {
                        val color = style.color
                        if (sheet.viewModel.selectedStyleId is DefaultStyleId) {
                            sheet.colorAdapter.selectColor(color)
                        }
                    } else {
                        sheet.colorAdapter.setSelectedPosition(-1)
                    }
                    val colorsList = sheet.binding.thirdList
                    val selected = sheet.colorAdapter.selectedPosition
                    // The color list scrolls to the marked swatch. A selection of -1 scrolls to
                    // position 0 instead.
                    colorsList.scrollToPosition(if (selected >= 0) selected else 0)
                }
            }
            4 -> {
                val item = p1 as LanguageItem
                val viewModel = sheet.viewModel
                val language = item.language
                val languages = viewModel.languageItems
                // Each item is copied with isSelected true only where its language equals the
                // tapped one. For example, tapping the second of three items leaves only that item
                // selected. A null list stays null.
                languages.value = languages.value?.map { it.copy(isSelected = language == it.language) }
            }
            5 -> {
                sheet.languagesAdapter.setItems(p1 as List<Nothing>)
            }
            6 -> {
                val language = p1 as CaptionLanguage
                sheet.binding.textA.setText(language.title)
            }
            7 -> {
                sheet.labelAdapter.setItems(p1 as List<Nothing>)
            }
            8 -> {
                // The boolean sets the selected look of iconE.
                sheet.binding.iconE.isSelected = p1 as Boolean
            }
            9 -> {
                val smoothScroller = sheet.smoothScroller
                // With no caption marked (CaptionPositionNone) nothing scrolls.
                val scroll = (p1 as? CaptionPosition)?.takeIf { it != CaptionPositionNone } ?: return
                val message = "Scroll to segment = $scroll"
                Log.d("CaptionsProcessor", message)
                if (LogConfig.logWriter != null) {
                    SdkLog.write("CaptionsProcessor", message)
                }
                // The play flag picks between two scrolls. With play true, the sheet's smooth
                // scroller targets the index. With play false, the list jumps straight there; for
                // example, index 5 jumps to row 5.
                val smooth = scroll.play
                val position = scroll.index
                if (smooth) {
                    val captionsPreviewList = sheet.binding.captionsPreviewList
                    smoothScroller.targetPosition = position
                    // With no layout manager attached, the smooth scroll is skipped.
                    captionsPreviewList.layoutManager?.startSmoothScroll(smoothScroller)
                } else {
                    sheet.binding.captionsPreviewList.scrollToPosition(position)
                }
            }
            10 -> {
                // True attaches the sheet's captions scroll listener. False removes every scroll
                // listener on the preview list, not only that one.
                if (p1 as Boolean) {
                    sheet.binding.captionsPreviewList.addOnScrollListener(sheet.captionsScrollListener)
                } else {
                    sheet.binding.captionsPreviewList.clearOnScrollListeners()
                }
            }
            11 -> {
                val adapter = sheet.secondaryOptionsAdapter
                adapter.setItems(p1 as List<Nothing>)
                // setItems alone does not redraw, so the whole list is refreshed here.
                adapter.notifyDataSetChanged()
            }
            12 -> {
                val adapter = sheet.primaryOptionsAdapter
                adapter.setItems(p1 as List<Nothing>)
                adapter.notifyDataSetChanged()
            }
            13 -> {
                val list = p1 as List<Nothing>
                // The callback runs once the diff is committed, so the scroll to the checked
                // typeface sees the new items.
                sheet.typefaceAdapter.submitList(list) { sheet.onTypefacesSubmitted(list) }
            }
            14 -> {
                val typeface = (p1 as CheckableData<*>).data as TextTypeface
                sheet.viewModel.selectTypeface(typeface)
                sheet.onStyleChanged()
            }
            else -> {
                // Any other action is a color swatch pick. It switches back to the default style
                // first, then marks the color only if the default style is active.
                val color = p1 as Int
                sheet.viewModel.selectStyle(DefaultStyleId.defaultStyle)
                if (sheet.viewModel.selectedStyleId is DefaultStyleId) {
                    sheet.colorAdapter.selectColor(color)
                }
                sheet.onStyleChanged()
            }
        }
    }
}

/** The typeface list took [list]: it scrolls to the checked typeface, while the sheet's view stands (a late diff may land after its close). */
private fun CaptionsBottomSheet.onTypefacesSubmitted(list: List<*>) {
    // indexOfFirst gives -1 when no item is checked, and that skips the scroll.
    val checked = list.indexOfFirst { (it as? app.media3.CheckableData<*>)?.checked == true }
    if (checked >= 0 && view != null) binding.fourthList.scrollToPosition(checked)
}
