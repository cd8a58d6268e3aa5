// Stand-in for the native effect player's Java API (not served): the pixel layout of an RGB image.
package com.fenriro.sdk.types

enum class PixelFormat {
    RGBA,
}
