/*
 * Supplies values for the captions sheet through one Function0 whose integer action picks which
 * value to build. The values include sheet heights from the fragment arguments, adapters wired
 * back to CaptionsActionHandler callbacks, the timeline smooth scroller and the view sets the
 * state callback passes to showViews. Two actions, discard and clear, act on the view models and
 * return Unit. Each call computes its value afresh, so keeping one instance is up to whatever
 * holds the provider. Most branches read the sheet's binding, view model or context, so they need
 * the view and arguments to exist when first asked.
 */
package app.videoeditor

import app.captions2.CaptionColorAdapter
import app.gallery.host.DefaultStyleId
import captions2.LabelAdapter
import captions2.TypefaceAdapter

// Lazily built values of the captions sheet; [action] picks which one.
class CaptionsLayoutProvider<T>(
    val sheet: CaptionsBottomSheet,
    val action: Int
) : Function0<T> {

    // Each kind returns its own type; the lazy that holds this provider names it.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = value() as T

    private fun value(): Any {
        when (action) {
            0 ->
            {
                // A missing PEEK_HEIGHT gives 0. requireArguments throws if the sheet has no
                // arguments bundle.
                return sheet.requireArguments().getInt("PEEK_HEIGHT", 0)
            }
            1 ->
            {
                return sheet.requireArguments().getInt("MAX_HEIGHT", 0)
            }
            2 ->
            {
                // Typeface taps come back through action 14, which selects the typeface and
                // redraws the style.
                var deLaActionHandler = CaptionsActionHandler(sheet, 14)
                return TypefaceAdapter(deLaActionHandler)
            }
            3 ->
            {
                var i = sheet.resources.getDimension(2131165303).toInt()

                // Action 15 falls to the handler's else branch, so swatch taps arrive there as
                // color ints.
                var deLacopy = CaptionColorAdapter(i, CaptionsActionHandler(sheet, 15))
                var pajamas = sheet.viewModel.colorProvider
                deLacopy.setItems(pajamas.colors)
                // The first color is marked only while the default style is selected.
                if (sheet.viewModel.selectedStyleId is DefaultStyleId)
                {
                    deLacopy.selectColor(pajamas.colors.first())
                }
                return deLacopy
            }
            4 ->
                return sheet.resources.getDimension(2131165305).toInt() * 2
            5 ->
                return TimelineSmoothScroller(sheet, sheet.requireContext())
            6 ->
            {
                var main = sheet.binding
                // One set spanning the views that appear across the state view sets below.
                return setOf(main.firstList, main.textA, main.footerView, main.iconB, main.iconC, main.captionsPreviewList,
                    main.dividerA, main.iconA, main.iconF, main.iconD, main.iconE, main.textC,
                    main.captionsStyleView, main.fourthList, main.titleText, main.labelText, main.progressIndicator, main.thirdList,
                    main.fourthList, main.subtitleText, main.textB, main.counterText, main.listE, main.listF)
            }
            7 ->
            {
                // Pending changes are discarded first. Then, if an editor is attached, its panel
                // binding is disabled and it is told the panel closed.
                sheet.viewModel.discardChanges()
                var editor = sheet.callback
                if (editor != null)
                {
                    val managerV2 = editor as EditorV2Fragment
                    var helper = managerV2.panelBinding
                    helper?.setEnabled(false)
                    managerV2.viewModel.onCaptionsPanelClosed()
                }
                return Unit
            }
            8 ->
            {
                var viewModel = sheet.viewModel
                // Empties the previews and clears the repository's loading flag before the
                // editor's captions are cleared and the sheet closes.
                viewModel.previewCaptions.value = emptyList()
                viewModel.captionsRepository.setLoading(false)
                // The captions leave the session, and the editor's timeline shows it.
                (sheet.callback as? EditorV2Fragment)?.viewModel?.clearCaptions()
                sheet.close()
                return Unit
            }
            9 ->
                {
                    var main = sheet.binding
                    return (setOf(main.footerView, main.iconB, main.textA, main.dividerA, main.subtitleText, main.textB, main.counterText))
                }
            10 ->
                {
                    var main = sheet.binding
                    return (setOf(main.footerView, main.textA, main.iconB, main.titleText,
                        main.labelText, main.progressIndicator, main.dividerA))
                }
            11 -> {
                var main = sheet.binding
                return (setOf(main.footerView, main.iconB, main.iconC, main.iconE, main.textA, main.iconD,
                    main.iconF, main.iconA, main.dividerA, main.captionsPreviewList))
            }
            12 ->
            {
                var main = sheet.binding
                return (setOf(main.footerView, main.iconB, main.textA, main.dividerA, main.textC))
            }
            13 ->
            {
                var main = sheet.binding
                return (setOf(main.firstList, main.iconC))
            }
            14 ->
            {
                var main = sheet.binding
                return (setOf(main.footerView, main.iconB, main.iconC, main.captionsStyleView))
            }
            else ->
            {
                var containerHeight = sheet.containerHeight
                var ud = sheet.resources.getDimension(2131165299)
                var decimal = sheet.resources.getDimension(2131165300)
                // The label list height is the container height less two dimension resources,
                // truncated to an int. For example, 1000 minus 120.5 and 80 gives 799.
                var zero = (containerHeight - ud - decimal).toInt()
                return LabelAdapter(zero)
            }
        }
    }
}
