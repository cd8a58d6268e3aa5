/*
 * Parcelable holder that pairs a scale type with a crop rectangle.
 */
package app.parcel

import android.graphics.RectF
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoDrawParams(
    val scaleType: AbstractParcelable,
    val normalizedCropRect: RectF,
) : Parcelable
