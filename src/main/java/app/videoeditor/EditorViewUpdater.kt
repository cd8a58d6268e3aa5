/*
 * Pushes values onto the editor fragment's views, chosen by action. Action 0 toggles playback on a
 * click, 1 sets the timeline duration, 2 copies UiState texts and the position, and any other
 * value swaps the play button icon. Every branch except 0 throws NullPointerException if
 * fragment.binding is null. Branch 1 and the final branch also need a non-null value.
 */
package app.videoeditor

import android.view.View

class EditorViewUpdater(private val fragment: EditorFragment, private val action: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // The cast only checks that a View was passed; the click carries no data for
                // togglePlay.
                value as View
                fragment.viewModel.togglePlay()
            }
            1 -> {
                val duration = value as Int?
                val binding = fragment.binding!!
                val timeline = binding.timelineEditorView
                timeline.duration = duration!!
            }
            2 -> {
                val state = value as UiState
                val binding = fragment.binding!!
                binding.timerView.text = state.playingValue
                binding.nameView.text = state.totalDurationValue
                // The Long position is narrowed with toInt(), so only the low 32 bits reach the
                // timeline.
                binding.timelineEditorView.progressPosition = state.playerPositionMs.toInt()
            }
            else -> {
                val isPlaying = (value as Boolean?)!!
                // Icon shown on the play/pause button for the current playback state
                val icon = if (isPlaying) 2131232077 else 2131232078
                val binding = fragment.binding!!
                binding.playBtn.setImageResource(icon)
            }
        }
    }
}
