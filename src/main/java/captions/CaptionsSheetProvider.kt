/*
 * Supplies values to a captions bottom sheet on demand, choosing by handlerId: launch arguments,
 * adapters and scrollers wired to CaptionsStateHandler callbacks, sets of binding views, and two
 * actions on the view model. Each call builds a new object from the fragment's current state, so
 * it must run after the arguments, resources and binding exist. The action branches return Unit,
 * and every id outside 0 to 14 falls through to a CaptionLabelAdapter.
 */
package captions

import androidx.lifecycle.viewModelScope
import app.gallery.host.DefaultStyleId
import captionadapters.CaptionLabelAdapter
import captionadapters.CaptionsStyleHandlerHolder
import captions.CaptionsSmoothScroller
import com.fenriro.sdk.veui.R
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.di8.RefreshCaptionsContinuation
import app.di8.SaveCaptionsLambda

class CaptionsSheetProvider(
    private val handlerId: Int,
    private val fragment: CaptionsBottomSheet
) : Function0<Any?> {
    /**
     * For any id outside 0 to 14, the label adapter's height is the sheet height minus two divider
     * heights, truncated: 600 - 1.5 - 2.0 = 596.5 gives 596.
     */
    override fun invoke(): Any? {
        return when (handlerId) {
            // A missing argument yields 0 for either height.
            0 -> fragment.requireArguments().getInt("PEEK_HEIGHT", 0)
            1 -> fragment.requireArguments().getInt("MAX_HEIGHT", 0)
            // Handler 13 selects the chosen typeface and saves the style.
            2 -> CaptionsStyleHandlerHolder(CaptionsStateHandler(13, fragment))
            3 -> {
                // Handler 14 switches to the default style, selects the picked color and saves.
                CaptionsSmoothScroller(
                    fragment.resources.getDimension(R.dimen.bve_captions_color_360).toInt(),
                    CaptionsStateHandler(14, fragment)
                ).apply {
                    val colors = fragment.captionColors.colors
                    setItems(colors)

                    // The first color is preselected only under the default style, and first()
                    // throws when the color list is empty.
                    if (fragment.viewModel.selectedCaptionLanguage == DefaultStyleId.defaultStyle) {
                        selectColor(fragment.captionColors.colors.first())
                    }
                }
            }
            // The float dimension is truncated before doubling, so 24.6 becomes 24 and then 48.
            4 -> fragment.resources.getDimension(R.dimen.bve_captions_sheet_handler_height).toInt()
                .times(2)
            5 -> CaptionsItemDecoration(fragment, fragment.context)
            6 -> with(fragment.binding) {
                // Converting to a set keeps each view once.
                arrayOf(
                    firstList,
                    textA,
                    footerView,
                    iconA,
                    iconB,
                    captionsPreviewList,
                    dividerA,
                    iconC,
                    iconF,
                    iconD,
                    iconE,
                    textC,
                    captionsStyleView,
                    thirdList,
                    titleText,
                    labelText,
                    progressIndicator,
                    fourthList,
                    thirdList,
                    subtitleText,
                    textB,
                    counterText,
                    listE,
                    listF
                )
            }.toSet()
            7 -> with(fragment.binding) {
                setOf(
                    footerView,
                    iconA,
                    textA,
                    dividerA,
                    subtitleText,
                    textB,
                    counterText
                )
            }
            8 -> with(fragment.binding) {
                setOf(
                    footerView,
                    textA,
                    iconA,
                    titleText,
                    labelText,
                    progressIndicator,
                    dividerA
                )
            }
            // This branch and the next are actions rather than values, and their result is Unit.
            9 -> {
                val viewModel = fragment.viewModel
                // Preparation runs on the calling thread before the refresh coroutine is launched
                // in the view model's scope. The branch returns at once without waiting for the
                // refresh.
                viewModel.prepareCaptionsRequest()
                viewModel.viewModelScope.launch(block = RefreshCaptionsContinuation(viewModel, null))
                Unit
            }
            // The items are cleared and reset first. Saving then runs in a coroutine, and
            // dismissal comes after the save ends.
            10 -> {
                with(fragment) {
                    viewModel.captionItems.setValue(emptyList())
                    viewModel.resetCaptions()
                    val save = SaveCaptionsLambda(viewModel, null)
                    // If the view model scope is cancelled before the save ends, dismissIfNeeded
                    // is not reached.
                    viewModel.viewModelScope.launch {
                        save(this)
                        dismissIfNeeded()
                    }
                }
                Unit
            }
            11 -> with(fragment.binding) {
                arrayOf(
                    footerView,
                    iconA,
                    iconB,
                    iconE,
                    textA,
                    iconD,
                    iconF,
                    iconC,
                    dividerA,
                    captionsPreviewList
                )
            }.toSet()
            12 -> with(fragment.binding) {
                arrayOf(
                    footerView,
                    iconA,
                    textA,
                    dividerA,
                    textC
                )
            }.toSet()
            13 -> with(fragment.binding) {
                arrayOf(
                    firstList,
                    iconB
                )
            }.toSet()
            14 -> with(fragment.binding) {
                arrayOf(
                    footerView,
                    iconA,
                    iconB,
                    captionsStyleView
                )
            }.toSet()
            else -> CaptionLabelAdapter(
                containerHeight = (fragment.sheetHeight - fragment.resources.getDimension(
                    R.dimen.bve_common_divider_height
                ) - fragment.resources.getDimension(
                    R.dimen.bve_captions_style_font_divider_height
                )).toInt()
            )
        }
    }
}
