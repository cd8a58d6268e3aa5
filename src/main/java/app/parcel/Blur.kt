/*
 * Parcelable carrying a single blur percentage as a Float.
 */
package app.parcel

import kotlinx.parcelize.Parcelize

@Parcelize
data class Blur(
    val percent: Float
) : BaseParcelable()
