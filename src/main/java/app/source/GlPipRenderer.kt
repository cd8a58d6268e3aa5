package app.source

import android.graphics.Rect
import android.opengl.GLES20
import render.RenderPass

/**
 * Draws the latest frame of a picture-in-picture video ([textureId], external when [isExternal],
 * turned by [transformMatrix]) into a rectangle of the bound framebuffer.
 */
class GlPipRenderer(
    val textureId: Int,
    val isExternal: Boolean,
    val transformMatrix: FloatArray,
    val width: Int,
    val height: Int,
) {
    private val pass = RenderPass(false)

    fun draw(target: Rect) {
        GLES20.glViewport(target.left, target.top, target.width(), target.height())
        pass.draw(isExternal, textureId, pass.identityMatrix, transformMatrix)
    }
}
