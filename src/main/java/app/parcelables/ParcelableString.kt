package app.parcelables

/** A text with a scale, as ParcelCreator(25) reads it (text first, then the scale). */
data class ParcelableString(val scale: Int, val text: String)
