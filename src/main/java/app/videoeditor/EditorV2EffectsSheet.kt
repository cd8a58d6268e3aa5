package app.videoeditor

import effect.timeline.CheckableEffectsBundle
import timeline.EffectParams

/**
 * The V2 editor's effects sheet ("EffectsV2BottomSheet", as isEffectsSheetShown finds it) shows the checkable effects
 * its view model loads for a tool (none: nothing). Its picks and its result go to the screen's timeline callbacks;
 * closing it lets the effects go (CheckableEffectsDismissListener).
 */
fun EditorV2Fragment.showEffectsSheet(bundle: CheckableEffectsBundle?) {
    if (bundle == null) return
    val shown = findFragment("EffectsV2BottomSheet") as? EffectsBottomSheet
    val sheet = shown
        ?: EditorFactory.createDialog(bundle.items.firstOrNull()?.effect?.typeId == 2007, true, bundle.name, getMaxHeight()).also {
            it.show(childFragmentManager, "EffectsV2BottomSheet")
            childFragmentManager.executePendingTransactions()
        }
    sheet.effectsAdapter().clickListener = playerHelperCallbacks
    // The sheet's own effect, the one its Done replaces, is the opening bundle's (none when a tool opens it): a pick's
    // bundle names the first effect of the picked uri anywhere, which may be another clip's.
    val own = if (shown == null) bundle else bundle.copy(extraEffect = sheet.timelineEffect)
    // The sheet's own dismiss handling (a closed sheet leaves the fragment manager, so the next opening shows a new one) runs first.
    val dismissListener = CheckableEffectsDismissListener(this, EffectParams(own.extraEffect))
    sheet.dialog?.setOnDismissListener { sheet.onDismiss(it); dismissListener.onDismiss(it) }
    sheet.setEffects(own)
}
