// Stand-in for the native effect player's Java API (not served): a width and a height in pixels.
package com.fenriro.sdk.types

class Size(val width: Int, val height: Int)
