package app.beauty

/**
 * A photo-editor beauty effect: its path (such as "Retouch/Auto") and its type.
 */
data class BeautyEffect(val path: String, val type: String)
