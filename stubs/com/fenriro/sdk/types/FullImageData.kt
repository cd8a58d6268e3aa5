// Stand-in for the native effect player's Java API (not served): one camera or video frame handed
// to the player, as one RGBA plane, three YUV planes or an Image, with its orientation.
package com.fenriro.sdk.types

import android.graphics.Bitmap
import android.media.Image
import android.util.Size
import com.fenriro.sdk.effect_player.CameraOrientation

class FullImageData private constructor(
    val size: Size?,
    val planes: List<Any?>,
    val rowStrides: IntArray,
    val pixelStrides: IntArray,
    val image: Image?,
    val orientation: Orientation,
) {
    constructor(plane: Any?, size: Size, rowStride: Int, orientation: Orientation) :
        this(size, listOf(plane), intArrayOf(rowStride), intArrayOf(4), null, orientation)

    constructor(
        size: Size,
        plane0: Any?,
        plane1: Any?,
        plane2: Any?,
        rowStride0: Int,
        rowStride1: Int,
        rowStride2: Int,
        pixelStride0: Int,
        pixelStride1: Int,
        pixelStride2: Int,
        orientation: Orientation,
    ) : this(
        size,
        listOf(plane0, plane1, plane2),
        intArrayOf(rowStride0, rowStride1, rowStride2),
        intArrayOf(pixelStride0, pixelStride1, pixelStride2),
        null,
        orientation,
    )

    /** A photo as one RGBA plane. */
    constructor(bitmap: Bitmap, orientation: Orientation) :
        this(Size(bitmap.width, bitmap.height), listOf(bitmap), intArrayOf(bitmap.rowBytes), intArrayOf(4), null, orientation)

    constructor(image: Image?, orientation: Orientation) :
        this(image?.let { Size(it.width, it.height) }, emptyList(), IntArray(0), IntArray(0), image, orientation)

    class Orientation(
        val cameraOrientation: CameraOrientation,
        val requireMirroring: Boolean,
        val faceOrientation: Int,
    )
}
