// Stand-in for a shortened library class: a texture transform of a rotated frame, its 4x4 texture
// matrix ([matrix], a FloatArray) and the direction that the output's x axis runs along the texture
// ([direction]: 0 +x, 1 -x, 2 +y, 3 -y).
package transform

import android.opengl.Matrix

class ImageWrapper(@JvmField val matrix: Any, @JvmField val direction: Int) {
    companion object {
        private val DIRECTIONS = intArrayOf(0, 2, 1, 3)

        /** The transform of a frame turned by [quarterTurns] quarter turns, about the texture's centre. */
        @JvmStatic
        fun forRotation(quarterTurns: Int): ImageWrapper {
            val m = FloatArray(16)
            Matrix.setIdentityM(m, 0)
            Matrix.translateM(m, 0, 0.5f, 0.5f, 0f)
            Matrix.rotateM(m, 0, 90f * quarterTurns, 0f, 0f, 1f)
            Matrix.translateM(m, 0, -0.5f, -0.5f, 0f)
            return ImageWrapper(m, DIRECTIONS[quarterTurns and 3])
        }
    }
}
