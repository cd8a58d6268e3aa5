/*
 * Pairs a float value with the text shown for it.
 */
package app.photoeditor

data class IntensityData(
    val value: Float,
    val text: String
)
