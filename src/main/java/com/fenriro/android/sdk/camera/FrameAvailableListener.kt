package com.fenriro.android.sdk.camera

import android.graphics.SurfaceTexture

/** Latches each new frame of the camera texture; runs on the render thread, its GL context current. */
class FrameAvailableListener : SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        surfaceTexture.updateTexImage()
    }
}
