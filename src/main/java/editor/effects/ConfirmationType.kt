package editor.effects

/**
 * What the editor asks the user to confirm, with the dialog ([alertType]) that asks it: discarding the made
 * captions removes all captions of the video.
 */
enum class ConfirmationType(val alertType: app.effects.media.AlertType) {
    DISCARD_CAPTIONS(app.effects.media.AlertType.DELETE_ALL_CAPTIONS),
    RESET_EFFECTS(app.effects.media.AlertType.RESET_EFFECTS),
}
