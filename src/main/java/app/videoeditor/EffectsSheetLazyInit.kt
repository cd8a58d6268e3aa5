/*
 * Computes one of several lazily needed values for an effects bottom sheet, picked by the index
 * given at construction. Index 0 builds the effects adapter. Indexes 1 to 3 read flags and the
 * title from the fragment's arguments. Any other index scrolls the list once to the checked effect
 * and returns Unit.
 */
package app.videoeditor

import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.veui.R

class EffectsSheetLazyInit(
    private val fragment: EffectsBottomSheet,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        val result: Any = when (index) {
            0 -> {
                // The item layout depends on whether the sheet is in apply mode.
                EffectsListAdapter(if (fragment.isApplyMode()) R.layout.layout_item_effect else R.layout.layout_item_adjust_effect, true)
            }
            1 -> {
                fragment.requireArguments().getBoolean(
                    "EXTRA_ALLOW_OUTSIDE_TOUCHES",
                    false
                )
            }
            2 -> {
                // A missing title becomes an empty string, never null.
                fragment.requireArguments().getString(
                    "EXTRA_TITLE"
                ) ?: ""
            }
            3 -> {
                // With no default given, an absent key reads as false.
                fragment.requireArguments().getBoolean(
                    "EXTRA_SUPPORT_APPLY_ALL"
                )
            }
            else -> {
                // The active flag is cleared on first use, so the scroll runs only once while the
                // flag stays false.
                if (fragment.active) {
                    fragment.active = false
                    val currentList: List<CheckableEffect> = fragment.effectsAdapter().currentList
                    val firstOrNull = currentList.firstOrNull { effect -> effect.checked }
                    val indexOf = if (firstOrNull == null) -1 else currentList.indexOf(firstOrNull)
                    // This holds only when a checked effect exists: a checked item at position 3
                    // scrolls to 3, and none checked gives -1, so there is no scroll.
                    if (indexOf > 0 || indexOf == 0) {
                        fragment.binding.recyclerView.scrollToPosition(indexOf)
                    }
                }
                Unit
            }
        }
        return result
    }
}
