/*
 * A two-argument suspend function whose behaviour is chosen by caseId. Case 0 merges progress
 * states. Case 1 drops drafts with p2's creation time and sorts the rest. Any other id builds
 * toolbar state from effects and a category. Arguments are cast unchecked, so a wrong type throws
 * ClassCastException.
 */
package app.prirenix

import app.di.EditorCategory
import app.di.PhotoEditorActionEffect
import app.di.ToolbarState
import app.media3.Draft
import gallery.SortComparator

class SuspendMapper(private val caseId: Int) : suspend (Any?, Any?) -> Any? {
        override suspend operator fun invoke(p1: Any?, p2: Any?): Any? = when (caseId) {
        0 -> {
            // Keeps the progress unless the new state is not a progress update
            val progress = p1 as Progress
            val state = p2 as PrireNixState
            // For example, if p2 is Success, Success is returned; if p2 is a Progress, the old p1
            // progress is kept.
            if (state !is Progress) state else progress
        }
        1 -> {
            (p1 as List<Draft>)
                .filterNot { it.hasSameCreationTime(p2 as Draft) }
                .sortedWith(SortComparator(11))
        }
        else -> {
            val effects = p1 as List<PhotoEditorActionEffect>
            val category = p2 as EditorCategory
            val contains = effects.map { it.effectType }.toSet().contains(category)
            // RETOUCH and ADJUST are flagged as adjustment whether or not the effects list
            // contains them.
            val isAdjustment = category == EditorCategory.RETOUCH || category == EditorCategory.ADJUST
            ToolbarState().apply {
                isCategoryAvailable = contains
                isAdjustmentCategory = isAdjustment
            }
        }
    }
}
