/*
 * Pairs an Effect2 with its checked state and an uncheckable flag.
 */
package com.fenriro.sdk.core.effects

data class CheckableEffect(
    val effect: Effect2,
    val checked: Boolean,
    val uncheckable: Boolean
)
