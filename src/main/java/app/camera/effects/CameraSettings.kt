/*
 * Pairs the camera's CameraConfig with its CameraPreferences store in one holder.
 */
package app.camera.effects

class CameraSettings(
    val config: CameraConfig,
    val preferences: CameraPreferences,
)
