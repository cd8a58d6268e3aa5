package editorstate

import app.di.EditorCategory
import app.di.PhotoEditorActionEffect

/**
 * Maps the photo editor's applied effects to those left after a reset: [kind] 1 removes the
 * applied effect of [effect]'s type, 14 every adjustment, 15 every retouch.
 */
class RemoveEffectLambda(val kind: Int, val effect: PhotoEditorActionEffect? = null) :
    (List<PhotoEditorActionEffect>) -> List<PhotoEditorActionEffect> {
    override fun invoke(effects: List<PhotoEditorActionEffect>): List<PhotoEditorActionEffect> = when (kind) {
        1 -> effects.filter { it.effectType != effect!!.effectType }
        14 -> effects.filter { it.effectType != EditorCategory.ADJUST }
        else -> effects.filter { it.effectType != EditorCategory.RETOUCH }
    }
}
