package app.camera.dialog

import app.media3.TrackData

/** A screen that records to a music track: it is given the track picked for it, or null to clear it. */
interface AudioPickerHost {
    fun setAudioTrack(audioTrackData: TrackData?)
}
