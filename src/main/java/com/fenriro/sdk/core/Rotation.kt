/*
 * Gives the four right-angle rotations with their degree values; rotate returns the next one up by
 * 90, wrapping from 270 to 0, so four calls return the start value.
 */
package com.fenriro.sdk.core

import androidx.annotation.Keep

@Keep
enum class Rotation(val angle: Int) {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    companion object

    fun rotate(): Rotation =
        when (this) {
            ROTATION_0 -> {
                ROTATION_90
            }
            ROTATION_90 -> {
                ROTATION_180
            }
            ROTATION_180 -> {
                ROTATION_270
            }
            ROTATION_270 -> {
                ROTATION_0
            }
        }
}
