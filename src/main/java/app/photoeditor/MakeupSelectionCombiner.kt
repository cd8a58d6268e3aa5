/*
 * Builds list rows pairing each effect with whether it equals mainEffect by effectId and whether
 * an ADJUST adjustment shares its effectId.
 */
package app.photoeditor

import app.di.EditorCategory
import app.di.ListUiData
import app.di.PhotoEditorActionEffect

class MakeupSelectionCombiner {
    suspend fun combine(
        list: List<ListUiData<*>>,
        mainEffect: PhotoEditorActionEffect?,
        effectAdjustments: List<PhotoEditorActionEffect>,
        invertFilter: Boolean
    ): List<ListUiData<PhotoEditorActionEffect>> {
        // Only ADJUST-category adjustments mark items, and the match is by effectId.
        val names = effectAdjustments.filter { it.effectType == EditorCategory.ADJUST }.map { it.effectId }.toSet()
        return list.map {
            // Every item's data must be a PhotoEditorActionEffect, or this cast throws
            // ClassCastException.
            val data = it.data as PhotoEditorActionEffect
            // The second flag is the negated invertFilter for every row, and a null mainEffect
            // matches no row.
            ListUiData(
                data,
                !invertFilter,
                data.effectId == mainEffect?.effectId,
                names.contains(data.effectId)
            )
        }
    }
}
