package app.music.editor

import androidx.lifecycle.Observer
import app.databinding.TimelineEditorBinding
import effect.timeline.TimelineEffect

/**
 * The music editor's view callbacks, selected by kind: 0 the voice-over undo button (the take is
 * recorded again), 2 the effects shown on the timeline, 3 a selected effect (edit mode), 4 the
 * selection including none. The two-argument form takes the restored music volume to the player.
 */
class EditorViewAction(
    private val binding: TimelineEditorBinding,
    private val fragment: MusicEditorFragment,
    private val kind: Int,
) : (Any?) -> Unit, Observer<Any?> {

    constructor(fragment: MusicEditorFragment, binding: TimelineEditorBinding) : this(binding, fragment, 5)

    override fun onChanged(value: Any?) = invoke(value)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.viewModel.retakeVoiceRecording()
            2 -> binding.timeline.setEffects(value as List<TimelineEffect>)
            3 -> {
                binding.timeline.setSelectedEffect(value as TimelineEffect)
                fragment.updateEditorItems(isEditMode = true)
            }
            4 -> {
                val effect = value as TimelineEffect?
                binding.timeline.setSelectedEffect(effect)
                fragment.updateEditorItems(isEditMode = effect != null)
            }
            else -> fragment.viewModel.resetVolumes(false)
        }
    }
}
