package com.fenriro.android.sdk.camera

import camera.CameraController

/** The thread that owns a camera: the camera messages act on [camera]; [release] closes it. */
interface CameraMessageTarget {
    val camera: CameraController
    fun release()
}
