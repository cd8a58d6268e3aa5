package com.fenriro.sdk.cameraui.session

/**
 * How the camera screen was started (its EXTRA_SESSION_TYPE argument): a new recording session, or
 * one that continues with clips picked in the gallery.
 */
enum class CameraSessionType {
    NEW_SESSION,
    GALLERY_SESSION,
}
