package com.fenriro.sdk.effects.ve.blur

/** A blur renderer whose mask can be read again after the blur's shape or place changed. */
interface MaskReloader {
    fun reloadMask()
}
