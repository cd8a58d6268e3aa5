/*
 * Adapts an EffectKey into a picker item, finding name, icon and color resources by names built
 * from the key's identifier, with fixed defaults when a lookup returns null.
 */
package effect.picker

import android.content.Context
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.ve.R
import effect.keys.EffectKey
import effect.keys.EffectKeyItem
import ve.AnimatorFactory

class TimeEffectItem(context: Context, val effect: EffectKey) : EffectKeyItem {
    override val clazz: Class<*> = effect.clazz
    override val id: String = effect.resourceIdentifier
    /**
     * For an id of "x", this looks up the string resource named time_effect_x.
     */
    override val nameRes: Int =
        AnimatorFactory.findResourceId(context, "time_effect_$id", "string") ?: R.string.filter_red
    override val iconRes: Int =
        AnimatorFactory.findResourceId(context, "ic_time_effect_$id", "drawable") ?: R.drawable.ic_effects_add_filter
    override val colorRes: Int = AnimatorFactory.findResourceId(context, "time_effect_color_$id", "color")
        ?: com.fenriro.sdk.ve.R.color.colorAccent

    /**
     * Takes the first public constructor Java reflection reports and calls it with no arguments,
     * so the effect class needs a no-argument constructor.
     */
    override fun provide(): Any {
        return effect.clazz.constructors.first().newInstance() as EffectDrawable
    }
}
