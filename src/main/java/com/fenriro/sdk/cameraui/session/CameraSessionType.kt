package com.fenriro.sdk.cameraui.session

/**
 * How the camera screen was started (its EXTRA_SESSION_TYPE argument): the one start type of the
 * camera session, app.base.StartType (new, restored, or with clips picked in the gallery).
 */
typealias CameraSessionType = app.base.StartType
