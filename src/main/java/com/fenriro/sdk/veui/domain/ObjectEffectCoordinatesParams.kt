/*
 * Holds an object's position, size, scale and rotation as six floats that can be passed through a
 * Parcel. writeToParcel writes the fields in declaration order and CREATOR reads them back
 * positionally in that same order, so adding, removing or reordering a field means changing both
 * together. The companion also carries scale bounds and defaults as constants.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ObjectEffectCoordinatesParams(
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,
    val scale: Float = 0f,
    val rotation: Float = 0f
) : Parcelable {

    companion object {
        const val SCALE_FACTOR_DEFAULT = 1.0f
        const val ROTATION_DEFAULT = 0f
        const val SCALE_FACTOR_MAX = 10f
        const val SCALE_FACTOR_MIN = 0.2f
        const val SCALE_FACTOR_TEXT_MAX = 4f
        const val SCALE_FACTOR_TEXT_MIN = 0.05f
        const val UNSPECIFIED_COORDINATE = -1f
        const val SCALE_FACTOR_WIDTH = 0.8f
        const val SCALE_FACTOR_WIDTH_INDENT = 0.1f

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ObjectEffectCoordinatesParams> =
            object : Parcelable.Creator<ObjectEffectCoordinatesParams> {
                // Reads the floats in the order writeToParcel writes them
                override fun createFromParcel(source: Parcel) = ObjectEffectCoordinatesParams(
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readFloat()
                )

                override fun newArray(size: Int) = arrayOfNulls<ObjectEffectCoordinatesParams>(size)
            }
    }

    /**
     * Shows only the position, so a default instance prints "[0.0:0.0]".
     */
    fun debugPretty() = "[$x:$y]"

    /**
     * Zero means the parcel holds no file descriptors, which fits six plain floats.
     */
    override fun describeContents() = 0

    /**
     * This write order is the read order createFromParcel relies on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(x)
        writeFloat(y)

        writeFloat(width)
        writeFloat(height)

        writeFloat(scale)
        writeFloat(rotation)
    }
}
