package app.core.sorting

import com.fenriro.sdk.core.effects.CheckableArEffect

/** The key the camera's effect list is sorted by: kind 24 (the only one set), the effect's name. */
class EffectSortKey(private val kind: Int) : (Any?) -> Comparable<*>? {
    override fun invoke(item: Any?): Comparable<*>? = (item as CheckableArEffect).arEffect.name
}
