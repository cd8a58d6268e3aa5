/*
 * Receives values pushed to a captions bottom sheet and applies them to its views, adapters or
 * view model, choosing by handlerId. The value is cast to the type each id expects, so a mismatch
 * throws ClassCastException. Several branches react to a user choice by updating the view model
 * and then calling saveCaptionsStyle, while others reflect state, such as the current step, in
 * which views are visible. Any id outside 0 to 14 sets the text style group.
 */
package captions

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.gallery.host.DefaultStyleId
import app.gallery.host.StyleIdBase
import callbacks.IndexedRunnable
import captionstate.CaptionPosition
import captionstate.CaptionsBottomSheetState
import captionstate.CaptionsFailed
import captionstate.CaptionsIdle
import captionstate.CaptionsLoading
import captionstate.CaptionsPositioning
import captionstate.CaptionsReady
import captionstate.CaptionsStyle
import captionstate.CaptionsStyling
import captionstate.ColorOption
import app.media3.CheckableData
import com.fenriro.sdk.veui.R
import events.EditorEvent
import languages.CaptionLanguage
import app.utils.LogConfig
import logging.FileLogger
import text.style.TextStyleData
import jallalio.TextTypeface

class CaptionsStateHandler(
    private val handlerId: Int,
    private val fragment: CaptionsBottomSheet
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (handlerId) {
            0 -> {
                // Only the entry whose language equals the chosen one is marked selected and all
                // others are cleared. A null list is passed on as null.
                val colorOption = value as ColorOption
                val language = colorOption.language
                val captionLanguages = fragment.viewModel.captionLanguages
                captionLanguages.l(
                    captionLanguages.value?.map { it.copy(isSelected = language == it.language) }
                )
            }
            1 -> {
                val containerStyle = value as CheckableData
                with(fragment) {
                    binding.captionsStyleView.setTextFillBackground(false)

                    // Style id 0 picks the first color, and any other style clears the color
                    // selection.
                    if ((containerStyle.data as StyleIdBase).id == 0L) {
                        colorPickerAdapter.selectFirst()
                    } else {
                        colorPickerAdapter.setSelectedPosition(RecyclerView.NO_POSITION)
                    }

                    // The choice is applied to the view model before saveCaptionsStyle is called.
                    this.viewModel.logEvent("editor", EditorEvent.TEXT_STYLE)
                    this.viewModel.selectCaptionLanguage(containerStyle.data as StyleIdBase)
                    saveCaptionsStyle()
                }
            }
            2 -> {
                val captionLanguage = value as CaptionLanguage
                fragment.binding.textA.text = captionLanguage.displayName
            }
            3 -> {
                // A null style leaves every view unchanged.
                val captionsStyle = value as CaptionsStyle?
                captionsStyle?.let {
                    with(fragment) {
                        binding.captionsStyleView.setCurrentTextAlignment(captionsStyle.textAlignment)
                        binding.captionsStyleView.setTextFillBackground(captionsStyle.hasFillBackground)

                        // Color is synced only for style id 0 under the default style, and for
                        // other styles the selection is cleared.
                        if (it.styleId == 0L) {
                            val color = it.textColor
                            val selectedLanguage = viewModel.selectedCaptionLanguage
                            if (selectedLanguage == DefaultStyleId.defaultStyle) {
                                colorPickerAdapter.selectColor(color)
                            }

                        } else {
                            colorPickerAdapter.setSelectedPosition(RecyclerView.NO_POSITION)
                        }
                        // RecyclerView.NO_POSITION is -1, so a cleared selection is coerced to 0
                        // before reaching l0.
                        binding.fourthList.l0(
                            colorPickerAdapter.selectedPosition.coerceAtLeast(
                                0
                            )
                        )
                    }
                }
            }
            4 -> {
                val adapter = fragment.textStyleGroupAdapter
                // These two adapters get notifyDataSetChanged after setItems, while the color and
                // font adapters at ids 6 and 7 get no such call here.
                adapter.setItems(value as List<Any>)
                adapter.notifyDataSetChanged()
            }
            5 -> {
                val adapter = fragment.textStyleAdapter
                adapter.setItems(value as List<Any>)
                adapter.notifyDataSetChanged()
            }
            6 -> {
                fragment.colorAdapter.setItems(value as List<Any>)
            }
            7 -> {
                fragment.captionsStyleFontAdapter.setItems(value as List<Any>)
            }
            8 -> {
                val position = value as CaptionPosition
                // The message goes to logcat every time, and to the file log only while
                // LogConfig.instance is set.
                val message = "Scroll to segment = $position"
                Log.d("CaptionsProcessor", message)
                if (LogConfig.instance != null) {
                    FileLogger.log("CaptionsProcessor", message)
                }
                // Smooth moves reuse the fragment's single segmentScroller, so its target is set
                // just before it is handed on. With no layout manager, nothing happens.
                if (position.isSmooth) {
                    val captionsPreviewList = fragment.binding.captionsPreviewList
                    fragment.segmentScroller.targetPosition = position.segmentIndex
                    captionsPreviewList.layoutManager?.G0(fragment.segmentScroller)
                } else {
                    fragment.binding.captionsPreviewList.l0(position.segmentIndex)
                }
            }
            9 -> {
                fragment.binding.iconE.isSelected = value as Boolean
            }
            10 -> {
                val state = value as CaptionsBottomSheetState
                val message = "Received captions action state = $state"
                Log.d("CaptionsProcessor", message)
                if (LogConfig.instance != null) {
                    FileLogger.log("CaptionsProcessor", message)
                }
                with(fragment.binding) {
                    when (state) {
                        is CaptionsLoading -> {
                            // The loading step also shows the progress value in the indicator and
                            // the title text.
                            fragment.updateVisibleViews(fragment.allCaptionViews)
                            progressIndicator.progress = state.progress
                            titleText.text =
                                fragment.resources.getString(R.string.bve_caption_progress, state.progress)
                        }
                        // Ready and positioning show the same view set.
                        CaptionsReady -> {
                            fragment.updateVisibleViews(fragment.captionPositionViews)
                        }
                        CaptionsStyling -> {
                            fragment.updateVisibleViews(fragment.captionsStyleViews)
                        }
                        CaptionsPositioning -> {
                            fragment.updateVisibleViews(fragment.captionPositionViews)
                        }
                        CaptionsIdle -> {
                            fragment.updateVisibleViews(fragment.idleCaptionViews)
                        }
                        CaptionsFailed -> {
                            fragment.updateVisibleViews(fragment.failedCaptionViews)
                        }
                    }
                }
            }
            11 -> {
                val typefaces = value as List<Any>
                // The list is also passed to the runnable given along with it.
                fragment.typefaceAdapter.submitList(typefaces, IndexedRunnable(17, typefaces, fragment))
            }
            12 -> {
                val isCaptionsLanguageVisible = value as Boolean

                // The scroll listener is handed over only while the languages are visible.
                // Otherwise P0 is cleared when it is not null.
                if (isCaptionsLanguageVisible) {
                    fragment.binding.captionsPreviewList.j(fragment.captionsScrollListener)
                } else {
                    fragment.binding.captionsPreviewList.P0?.clear()
                }
            }
            13 -> {
                // Reached through the CaptionsStyleHandlerHolder that CaptionsSheetProvider builds
                // with id 13, and the chosen typeface is saved at once.
                val typeface = value as TextTypeface
                fragment.viewModel.selectTypeface(typeface)
                fragment.saveCaptionsStyle()
            }
            14 -> {
                val color = value as Int
                with(fragment) {
                    // The default style is selected first, so the color is marked whenever
                    // selectCaptionLanguage stores that style. The style is saved afterwards in
                    // either case.
                    viewModel.selectCaptionLanguage(DefaultStyleId.defaultStyle)
                    if (viewModel.selectedCaptionLanguage == DefaultStyleId.defaultStyle) {
                        colorPickerAdapter.selectColor(color)
                    }
                    saveCaptionsStyle()
                }
            }
            else -> {
                // Reached for id 15 and above, and for negative ids.
                val textStyleGroup = value as CheckableData
                fragment.viewModel.setTextStyleGroup(textStyleGroup.data as TextStyleData)
            }
        }
    }
}
