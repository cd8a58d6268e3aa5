package app.parcel

import kotlinx.parcelize.Parcelize

/** A blurred copy of the frame as the background of a centred video; [percent] is the blur radius. */
@Parcelize
data class BlurParams(val percent: Float) : BaseParcelable()
