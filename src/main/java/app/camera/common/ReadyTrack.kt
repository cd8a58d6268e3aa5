package app.camera.common

/** The music picker's answer when the track is already at hand, so no screen opens. */
data class ReadyTrack(val track: Any?)
