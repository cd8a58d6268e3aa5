package app.retouch

import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import io.ion.app.R

/**
 * The photo editor's retouch list: the auto retouch (name 2131952005, which the view model's slider
 * tells apart from the others), whose value is the average of the individual retouches, and the
 * individual retouches it drives. The editor needs at least one of those (computeAverage divides by
 * the list's size less the auto entry; the slider finds an individual retouch by its name and hands
 * its call the intensity), but no file names one: the list holds a single one.
 */
object RetouchEffects {

    val auto = PhotoEditorActionEffect(
        effectId = "Retouch/Auto",
        nameResId = 2131952005,
        action = EffectCategory.RETOUCH,
        effectType = EditorCategory.RETOUCH,
        iconResId = 0,
    )

    private fun retouch(name: String, nameResId: Int) = PhotoEditorActionEffect(
        effectId = "Retouch/$name",
        nameResId = nameResId,
        action = EffectCategory.RETOUCH,
        effectType = EditorCategory.RETOUCH,
        iconResId = 0,
        jsCallString = "Retouch.${name.lowercase()}(%S)",
    )

    fun all(): List<PhotoEditorActionEffect> = listOf(auto, retouch("Skin", R.string.retouch_skin))
}
