package app.music.editor

/**
 * Callbacks of [EditTrackDialogFragment] by [kind]: 0, each playback position of the edit player
 * (ms), shown by the sheet and on its trimmer; 1, the close button, which leaves without applying
 * the trim (dismissing releases the player).
 */
class EditTrackAction(private val dialog: EditTrackDialogFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(argument: Any?) {
        when (kind) {
            0 -> {
                val positionMs = argument as Long
                dialog.viewModel.effectRemovedEvent.value = positionMs
                val durationMs = dialog.viewModel.editMusicPlayer.sourceDurationMs
                if (durationMs > 0L) {
                    dialog.binding.editTrackTrimmer.setPlayerPosition(positionMs.toFloat() / durationMs)
                }
            }
            else -> dialog.dismiss()
        }
    }
}
