package com.fenriro.sdk.core.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * isDownloading is mutable yet included in equals and hashCode.
 */
data class CheckableArEffect(
    val arEffect: ArEffect,
    val checked: Boolean,
    val uncheckable: Boolean = true,
    var isDownloading: Boolean = false
) {
    // The short names that the effect lists read (g_2's fields).
    @JvmField
    val a: ArEffect = arEffect
    val b: Boolean get() = checked
    val c: Boolean get() = uncheckable
    var d: Boolean
        get() = isDownloading
        set(value) { isDownloading = value }
}
