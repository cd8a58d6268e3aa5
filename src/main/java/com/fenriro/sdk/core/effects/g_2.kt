package com.fenriro.sdk.core.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * An AR effect as an effects list shows it: [b] checked, [c] the one that can't be checked,
 * [d] restricted.
 */
data class g_2(val a: ArEffect, val b: Boolean, val c: Boolean = false, val d: Boolean = false)
