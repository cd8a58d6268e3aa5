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
)
