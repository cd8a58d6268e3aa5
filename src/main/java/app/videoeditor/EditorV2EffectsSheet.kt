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
    val sheet = findFragment("EffectsV2BottomSheet") as? EffectsBottomSheet
        ?: EditorFactory.createDialog(bundle.items.firstOrNull()?.effect?.typeId == 2007, true, bundle.name, getMaxHeight()).also {
            it.show(childFragmentManager, "EffectsV2BottomSheet")
            childFragmentManager.executePendingTransactions()
        }
    sheet.effectsAdapter().clickListener = playerHelperCallbacks
    val listener = CheckableEffectsDismissListener(this, EffectParams(bundle.extraEffect))
    // The sheet's own dismiss handling goes first: it takes the closed sheet off, so the next opening shows a new one.
    sheet.dialog?.setOnDismissListener { sheet.onDismiss(it); listener.onDismiss(it) }
    sheet.setEffects(bundle)
}
