package text.style

/**
 * A colour as red, green, blue and alpha components from 0 to 1, as the text shader takes it.
 */
data class Color2(val r: Float, val g: Float, val b: Float, val a: Float) {

    fun toFloatArray(): FloatArray = floatArrayOf(r, g, b, a)
}
