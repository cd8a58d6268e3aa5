package parcel

import app.parcel.AbstractParcelable
import kotlinx.parcelize.Parcelize

/**
 * Scale type that fills the target, scaling the short side up and cropping the overflow.
 */
@Parcelize
object FillScaleType : AbstractParcelable()
