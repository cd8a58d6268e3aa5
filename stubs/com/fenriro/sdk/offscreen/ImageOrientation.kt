// Stand-in for the offscreen effect player's Java API (not served): a frame's rotation (0..3 quarter
// turns), with the texture transform of each rotation in [a] and the frame's own at index [c].
package com.fenriro.sdk.offscreen

import transform.ImageWrapper

class ImageOrientation(rotationIndex: Int) {
    @JvmField val a: Array<ImageWrapper> = Array(4) { ImageWrapper.forRotation(it) }
    @JvmField val c: Int = rotationIndex

    fun getRotationIndex(): Int = c
}
