/*
 * Resolves display resources for one effect key and builds its drawable on demand. In init, the
 * name, icon and color resources are looked up by name through AnimatorFactory, using the key's
 * resourceIdentifier with fixed prefixes, and each falls back to a bundled placeholder or to
 * black. provide() then creates the key's class by reflection, filling AssetManager parameters
 * from the context.
 */
package com.fenriro.sdk.effects.ve.visual

import android.content.Context
import android.content.res.AssetManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.R
import effect.keys.EffectKey
import effect.keys.EffectKeyItem
import ve.AnimatorFactory

/***
 * Class is used to get effect props
 */
class FxEffectProvider(
    private val context: Context,
    private val effect: EffectKey,
) : EffectKeyItem {

    override val id: String
    override val clazz: Class<EffectDrawable>
    @DrawableRes
    override val iconRes: Int
    @StringRes
    override val nameRes: Int
    @ColorRes
    override val colorRes: Int

    init {
        // Unchecked generic cast, so a class that is not an EffectDrawable fails only later, when
        // provide() casts the new instance.
        clazz = effect.clazz as Class<EffectDrawable>

        var resId = AnimatorFactory.findResourceId(context,
            "visual_effect_" + effect.resourceIdentifier,
            "string"
        )
        if (resId == null) resId = R.string.fenriro_placeholder

        nameRes = resId

        var id: Int? = AnimatorFactory.findResourceId(context,
            "ic_visual_effect_" + effect.resourceIdentifier,
            "drawable"
        )
        if (id == null) {
            // Second try maps camelCase identifiers to snake_case names through effectNamesMap,
            // e.g. threeFrameWB looks up ic_visual_effect_three_frame_wb.
            id = AnimatorFactory.findResourceId(context,
                "ic_visual_effect_"+ effectNamesMap[effect.resourceIdentifier].toString(),
                "drawable"
            )
        }

        iconRes = id ?: R.drawable.ic_visual_placeholder

        colorRes = AnimatorFactory.findResourceId(context,
            "visual_effect_color_" + effect.resourceIdentifier,
            "color"
        ) ?: R.color.black

        this.id = effect.resourceIdentifier
    }


    override fun provide(): EffectDrawable {
        // Takes the first public constructor; each parameter must be an AssetManager, otherwise it
        // throws, and a no-argument constructor gets an empty array.
        return effect.clazz.constructors.first().let { constructor ->
            val params = constructor.parameterTypes.map {
                if (it == AssetManager::class.java) context.assets
                else throw IllegalArgumentException("Not supported constructor!")
            }.toTypedArray()
            constructor.newInstance(*params) as EffectDrawable
        }
    }
    companion object {
        private val effectNamesMap = mapOf (
            "electricalDiagram" to "electrical_diagram",
            "threeFrameWB" to "three_frame_wb",
            "threeLayerMirror" to "three_layer_mirror",
            "fromDark4" to "from_dark4",
            "greySpin4" to "grey_spin4",
            "randomMonochrome" to "random_monochrome",
            "blackWhiteFlash" to "black_white_flash"
        )
    }
}
