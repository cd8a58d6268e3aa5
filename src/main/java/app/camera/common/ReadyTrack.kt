package app.camera.common

/** The music picker's answer when the track is already at hand (its value), so no screen opens. */
typealias ReadyTrack = app.gallery.host.ActionResultTrack
