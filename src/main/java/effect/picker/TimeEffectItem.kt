package effect.picker

import android.content.Context
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.ve.R
import effect.keys.EffectKey
import effect.keys.EffectKeyItem
import ve.findResourceId

/**
 * A missing name, icon or color resource falls back to a fixed default, so each lookup always
 * yields an id.
 */
class TimeEffectItem(context: Context, val effect: EffectKey) : EffectKeyItem {
    private val clazz = effect.clazz
    private val id = effect.resourceIdentifier
    private val nameRes =
        context.findResourceId("time_effect_$id", "string") ?: R.string.filter_red
    private val iconRes =
        context.findResourceId("ic_time_effect_$id", "drawable") ?: R.drawable.ic_effects_add_filter
    private val colorRes = context.findResourceId("time_effect_color_$id", "color")
        ?: com.fenriro.sdk.ve.R.color.colorAccent

    override fun getClazz(): Class<*> = clazz

    override fun getColorRes(): Int = colorRes

    override fun getIconRes(): Int = iconRes

    override fun getId(): String = id

    override fun getNameRes(): Int = nameRes

    /**
     * Builds a new drawable on every call through the first public constructor, called with no
     * arguments.
     */
    override fun provide(): Any {
        return effect.clazz.constructors.first().newInstance() as EffectDrawable
    }
}
