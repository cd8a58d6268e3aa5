// Stand-in for the native effect player's Java API (not served): the size and turn of a frame's image.
package com.fenriro.sdk.types

class FullImageFormat(val width: Int, val height: Int, val orientation: Rotation)
