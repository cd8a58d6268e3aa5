// Stand-in for the native effect player's Java API (not served): the data of one frame handed to the
// player, its image and its frame number.
package com.fenriro.sdk.types

class FrameData private constructor() {
    var fullImg: FullImageData? = null
        private set
    var frameNumber: Long = 0
        private set

    fun addFullImg(image: FullImageData) {
        fullImg = image
    }

    /** The image's size and turn, or null without an image. */
    val fullImgFormat: FullImageFormat?
        get() = fullImg?.let { img ->
            val size = img.size ?: return null
            FullImageFormat(size.width, size.height, Rotation.values()[img.orientation.cameraOrientation.ordinal])
        }

    fun addFrameNumber(number: Long) {
        frameNumber = number
    }

    companion object {
        @JvmStatic
        fun create(): FrameData? = FrameData()
    }
}
