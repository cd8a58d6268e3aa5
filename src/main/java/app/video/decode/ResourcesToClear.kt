/*
 * Groups a texture number with its SurfaceTexture, lock adapter and Surface as a single value.
 */
package app.video.decode

import android.graphics.SurfaceTexture
import android.view.Surface

import app.garnerex.MultiCallbackAdapter

data class ResourcesToClear(
    val texture: Int,
    val surfaceTexture: SurfaceTexture,
    val surfaceLock: MultiCallbackAdapter,
    val surface: Surface,
)
