package com.fenriro.sdk.effects.ve.transitions

import com.fenriro.sdk.core.effects.k

interface TransitionEffectProvider<T : Any> : k {
    val id: String
    /**
     * Lets callers inspect the effect type without calling provide().
     */
    val clazz: Class<out T>
    val thumbRes: Int
    val iconRes: Int
    val titleRes: Int
    override fun provide(): T
}
