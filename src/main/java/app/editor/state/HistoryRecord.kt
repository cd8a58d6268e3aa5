/*
 * Data class holding an ordered effect list and four sets; equals and hashCode compare all five
 * fields.
 */
package app.editor.state

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import app.di.TextEffectData

data class HistoryRecord(
    val effects: List<PhotoEditorActionEffect>,
    val actions: Set<EffectCategory>,
    val types: Set<EditorCategory>,
    val retouchEffects: Set<PhotoEditorActionEffect>,
    val textEffectData: Set<TextEffectData>
)
