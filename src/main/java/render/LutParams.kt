package render

/**
 * A colour lookup table loaded for drawing: its 3D texture, and the scale and offset that put a
 * colour in 0..1 on the centres of the table's texels (for a side of N: (N - 1) / N and 0.5 / N).
 */
class LutParams(val textureId: Int, val scale: Float, val offset: Float)
