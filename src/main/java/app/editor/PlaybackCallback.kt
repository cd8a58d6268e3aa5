package app.editor

/** Told about the playback controller's buttons: play/pause, cancel and save. */
interface PlaybackCallback {
    fun onButtonPausePlayClicked()

    fun onButtonCancelClicked()

    fun onButtonSaveClicked()
}
