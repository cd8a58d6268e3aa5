package com.fenriro.sdk.core.effects

/** The effects list's checkable AR effect under its short name. */
typealias g_2 = CheckableArEffect
