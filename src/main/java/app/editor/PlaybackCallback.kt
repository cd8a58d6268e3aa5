package app.editor

/**
 * Told about the playback controller's buttons: play/pause, cancel and save. An implementer takes
 * either the buttons' names or the editor overlay's (onConfirm, cancel, refreshOverlay), which the
 * buttons hand on to.
 */
interface PlaybackCallback {
    fun onButtonPausePlayClicked() = onConfirm()

    fun onButtonCancelClicked() = cancel()

    fun onButtonSaveClicked() = refreshOverlay()

    fun onConfirm() {}

    fun cancel() {}

    fun refreshOverlay() {}
}
