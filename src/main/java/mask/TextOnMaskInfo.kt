/*
 * Pairs a mask area with the text and integer color drawn on it.
 */
package mask

data class TextOnMaskInfo(
    val area: String,
    val text: String = "",
    val color: Int = 0,
)
