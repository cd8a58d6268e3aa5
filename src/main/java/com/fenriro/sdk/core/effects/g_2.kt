package com.fenriro.sdk.core.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/** The effects list's checkable AR effect under its short name; its short fields read the full ones. */
typealias g_2 = CheckableArEffect

val CheckableArEffect.a: ArEffect get() = arEffect
val CheckableArEffect.b: Boolean get() = checked
val CheckableArEffect.c: Boolean get() = uncheckable
var CheckableArEffect.d: Boolean
    get() = isDownloading
    set(value) { isDownloading = value }
