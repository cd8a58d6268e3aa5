/*
 * Parcelable singleton carrying no values, usable wherever a BaseParcelable is expected.
 */
package app.parcel

import kotlinx.parcelize.Parcelize

@Parcelize
object EmptyParams : BaseParcelable()
