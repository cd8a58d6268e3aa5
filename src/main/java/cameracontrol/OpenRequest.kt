package cameracontrol

import app.camera.device.CameraFacing

/** The camera's open message (1): which lens, the zoom on 0..1000 and whether the torch is on. */
class OpenRequest(val facing: CameraFacing, val zoomLevel: Int, val flash: Boolean)
