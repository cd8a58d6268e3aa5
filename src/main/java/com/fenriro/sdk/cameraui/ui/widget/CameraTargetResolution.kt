package com.fenriro.sdk.cameraui.ui.widget

import android.util.Size

/** The size of the camera frames that the overlays are laid over: 720x1280, portrait. */
val CAMERA_TARGET_RESOLUTION = Size(720, 1280)
