package com.fenriro.sdk.types

/**
 * The pixel layout of an RGB image handed to the effect player.
 */
enum class PixelFormat {
    RGBA,
}
