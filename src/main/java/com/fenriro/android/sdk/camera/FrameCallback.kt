package com.fenriro.android.sdk.camera

/** The camera that a preview frame listener reopens when its reader can't give the frames. */
class FrameCallback(val camera: Camera2)
