package app.retouch

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect

/**
 * The photo editor's retouch list. The tree names one retouch effect, "Retouch/Auto" (the average
 * of the individual retouches); no individual retouch or player command is named anywhere, so the
 * list holds the auto retouch alone and its intensity is shown as a percentage.
 */
object RetouchEffects {

    val auto = PhotoEditorActionEffect(
        effectId = "Retouch/Auto",
        action = EffectCategory.RETOUCH,
        effectType = EditorCategory.RETOUCH,
        name = "Auto",
        iconResId = 0,
    )

    fun all(): List<PhotoEditorActionEffect> = listOf(auto)
}
