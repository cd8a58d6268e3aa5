/*
 * Describes a transition by id, class and resource ids, and builds instances of type T.
 */
package com.fenriro.sdk.effects.ve.transitions

import com.fenriro.sdk.core.effects.ValueProvider

interface TransitionEffectProvider<T : Any> : ValueProvider {
    val id: String
    val clazz: Class<out T>
    val thumbRes: Int
    val iconRes: Int
    val titleRes: Int
    override fun provide(): T
}
