package transform

import android.graphics.Matrix
import com.fenriro.sdk.core.effects.QuadVertices

/** Corners of a placed object effect. */
object TransformUtils {

    /**
     * Writes into [quad] the corners (left top, right top, left bottom, right bottom) of the
     * [width] × [height] rectangle at [x], [y], scaled by [scale] and turned by [rotation] degrees
     * about its centre, in the space the coordinates are given in. [matrix] is reset and holds the
     * transform afterwards.
     */
    @JvmStatic
    fun applyTransform(
        quad: QuadVertices,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float,
        rotation: Float,
        matrix: Matrix,
    ) {
        val centerX = x + width / 2f
        val centerY = y + height / 2f
        matrix.reset()
        matrix.postScale(scale, scale, centerX, centerY)
        matrix.postRotate(rotation, centerX, centerY)
        val points = floatArrayOf(x, y, x + width, y, x, y + height, x + width, y + height)
        matrix.mapPoints(points)
        quad.setValues(points[0], points[1], points[2], points[3], points[4], points[5], points[6], points[7])
    }
}
