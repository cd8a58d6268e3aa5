package com.fenriro.android.sdk.camera

/** Told on the render thread when the camera starts (true) or stops (false) writing a recording. */
fun interface RecordingListener {
    fun onRecordingChanged(recording: Boolean)
}
