/*
 * Parcelable scale option that carries the parcelable used for its background.
 */
package app.parcel

import kotlinx.parcelize.Parcelize

@Parcelize
data class CenterInside(val backgroundType: BaseParcelable) : AbstractParcelable()
