package app.music.editor

/**
 * The host of the volume sheet: told when the sheet closes (with the track index while the volume
 * can be edited, else null), when a new volume is applied to a track, and of each drag on the
 * volume bar (its start and stop, and every progress step).
 */
interface EditVolumeCallback {
    fun onVolumeEditClosed(applied: Boolean, trackIndex: Int?)
    fun onVolumeChanged(trackIndex: Int, volume: Int, fromUser: Boolean)
    fun onProgressChanged(progress: Int, dragging: Boolean)
    fun onToggled(enabled: Boolean)
}
