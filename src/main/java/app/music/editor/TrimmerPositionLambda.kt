/*
 * Handles two callbacks of EditTrackDialogFragment. Case 0 takes a player position in milliseconds
 * and moves the trimmer's position indicator, and any other case dismisses the dialog.
 */
package app.music.editor

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView

/**
 * Callbacks of [EditTrackDialogFragment], selected by [caseId]: updating the trimmer's player
 * position indicator, or dismissing the dialog on a click.
 */
class TrimmerPositionLambda(private val dialog: EditTrackDialogFragment, private val caseId: Int) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (caseId) {
            0 -> {
                val playerPositionMs = o as Long
                dialog.viewModel.effectRemovedEvent.value = playerPositionMs
                val trimmerContainer: MediaTrimmerContainerView = dialog.binding.trimmerContainer
                val selectedEffect = dialog.viewModel.getSelectedEffect() as EditorMusicEffect?

                val ratio: Float
                if (selectedEffect != null) {
                    val sourceDuration = selectedEffect.sourceDurationMs.toFloat()
                    // The position is a fraction of the whole source. For example, 15000 ms into a
                    // 60000 ms source gives 0.25. A zero duration or no selected effect gives 0
                    // instead of dividing by zero.
                    ratio = if (sourceDuration > 0.0f) {
                        playerPositionMs / sourceDuration
                    } else {
                        0.0f
                    }
                } else {
                    ratio = 0.0f
                }

                trimmerContainer.setPlayerPositionRatio(ratio)
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
