package com.fenriro.android.sdk.camera

import android.util.Size
import geometry.Viewport
import gl.GlUtils
import gl.TextureBuffer

/** Binds [target]'s framebuffer for drawing at the render size. */
fun GlUtils.bindFramebuffer(size: Size, target: TextureBuffer) = bindFramebuffer(target.frameBufferId, size.width, size.height)

/**
 * Fits a frame of [frameWidth] x [frameHeight] into a view of [viewWidth] x [viewHeight], centred,
 * filling the view (the frame's overflow is cut).
 */
fun Viewport.Companion.update(viewport: Viewport, viewWidth: Int, viewHeight: Int, frameWidth: Int, frameHeight: Int) {
    val scale = maxOf(viewWidth.toFloat() / frameWidth, viewHeight.toFloat() / frameHeight)
    viewport.width = Math.round(frameWidth * scale)
    viewport.height = Math.round(frameHeight * scale)
    viewport.x = (viewWidth - viewport.width) / 2
    viewport.y = (viewHeight - viewport.height) / 2
}
