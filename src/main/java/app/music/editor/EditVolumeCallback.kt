package app.music.editor

/**
 * The host of the volume sheet: told when the sheet closes (with the track index while the volume
 * can be edited, else null) and when a new volume is applied to a track.
 */
interface EditVolumeCallback {
    fun onVolumeEditClosed(applied: Boolean, trackIndex: Int?)
    fun onVolumeChanged(trackIndex: Int, volume: Int, fromUser: Boolean)
}
