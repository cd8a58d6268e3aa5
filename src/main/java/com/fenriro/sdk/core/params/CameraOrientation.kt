package com.fenriro.sdk.core.params

/**
 * How far the camera sensor turns its frames, in steps of 90 degrees (ordinal times 90).
 */
enum class CameraOrientation {
    DEG_0,
    DEG_90,
    DEG_180,
    DEG_270,
}
